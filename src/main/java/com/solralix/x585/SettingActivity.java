/*
 * Builds the settings screen: a header with the current user's name, ID and avatar, and rows that
 * each open another screen, a dialog or the store page. onCreate wires the click handlers once and
 * registers the WeChat API in SolraLixDragonApp.api. onResume calls updateLoginStatus and
 * checkI18n, which set texts and row visibility from shared state in SolraLixDragonApp: the user
 * and its rights list, isAppImgLock, fortest, internationalVersion and loginTypeCondition().
 * Logging out starts a RegTask whose listener runs updateLoginStatus again, so the header switches
 * to its logged-out form. onCreate also starts SettingMoreActivity straight away, on top of this
 * screen.
 */
package com.solralix.x585;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.SolraLixDragonApp.RegTask;
import com.solralix.x585.SolraLixDragonApp.RegTaskListener;
import com.solralix.x585.fragments.DownloadParentFragment;
import com.solralix.x585.fragments.HelpFragment;
import com.solralix.x585.fragments.InviteFriendFragment;
import com.solralix.x585.fragments.MoreAppRecommendFragment;
import com.solralix.x585.fragments.SkinFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.SplashTask;
import com.solralix.x585.http.task.SplashTask.LockSplashCallBack;
import com.solralix.x585.utils.DIYAppUtil;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.OfflineUtil;
import com.solralix.x585.utils.WeixinShareUtil;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.fb.FeedbackAgent;

public class SettingActivity extends AnalyticBaseActivity{
	private TextView nickName;
	private TextView userId;
	/**
	 * Avatar view, filled by updateLoginStatus; its touches go to mGestureDetector.
	 */
	ImageView headface;
	/**
	 * Receives every touch on the avatar so MySimpleGesture can react to double taps.
	 */
	private android.view.GestureDetector mGestureDetector;
	/**
	 * Shown only for a registered user whose rights contain 0 or 102; hidden otherwise.
	 */
	private View secondLayout;
	private View userLayout;
	private View searchFriends;
	private RelativeLayout downlayout,getmorelayout,invitelayout,feedlayout;
	/**
	 * Holds the most recent lock request started from the custom splash checkbox.
	 */
	SplashTask.LockSplashTask lockSplashTask;
	CheckBox customSplash;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.setting);
		
		// Started on every creation, before any view here is wired, so SettingMoreActivity opens
		// above this screen.
		Intent it= new Intent(SettingActivity.this, SettingMoreActivity.class);
		startActivity(it);
		
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		secondLayout = findViewById(R.id.second_layout);
		userLayout = findViewById(R.id.user_layout);
		userLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Throughout this class a non-zero getHasRegist counts as registered; 0 sends the
				// user to login instead.
				if(SolraLixDragonApp.user.getHasRegist()!= 0) {
					Intent intent = new Intent(SettingActivity.this,PersonalInformationActivity.class);
					// The user object itself travels to the personal information screen as the
					// "userinfo" extra.
					intent.putExtra("userinfo", SolraLixDragonApp.user);
					startActivity(intent);
				}else {
					LoginHelper.login(SettingActivity.this,null);
				}
				
				
			}
		});
		
		nickName = (TextView) findViewById(R.id.user_name_text);
		userId = (TextView) findViewById(R.id.user_id);
		headface = (ImageView) findViewById(R.id.headface);
		headface.setLongClickable(true);
		mGestureDetector = new GestureDetector(new MySimpleGesture());
		// The listener returns the detector's result, so the avatar's touch handling depends on
		// what the detector reports.
		headface.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		
		
		findViewById(R.id.clearcache).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The cache is cleared only after the user confirms, and on a new thread so the
				// dialog callback returns without waiting for it.
				DialogMag.build2ButtonDialog(SettingActivity.this, getString(R.string.prompt), getString(R.string.clearcache), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								OfflineUtil.clearCache();
							}
						}).start();
						
					}
				}).show();
				
				
			}
		});
		
		findViewById(R.id.feedback).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				FeedbackAgent fb=new FeedbackAgent(SettingActivity.this);
				fb.sync();
				fb.startFeedbackActivity();
			}
		});
		
		
		
		findViewById(R.id.copyright).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent it= new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(it);
			}
		});
		
		
		
		View inviteView=findViewById(R.id.invite_friends_layout);
		inviteView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registerForContextMenu(v);
				openContextMenu( v );
				unregisterForContextMenu(v);
			}
		});
		
		findViewById(R.id.download_history_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// StubActivity gets the fragment class in "fragmentclass" and its arguments in
				// "bundle"; this row is the only one here that puts a value, action 1, into that
				// bundle.
				Intent intent= new Intent(SettingActivity.this, StubActivity.class);
				Bundle bundle= new Bundle();
				bundle.putInt("action", 1);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", DownloadParentFragment.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.custom_splash).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		

		findViewById(R.id.accountnumber_manage).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(SettingActivity.this, AccountNumManage.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.setting_remind).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,RemindSettingActivity.class);
				startActivity(intent);
			}
		});
		
		
		View publishnews=findViewById(R.id.publishnews);
		publishnews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The publish screen is opened from the listener handed to LoginHelper.login, not
				// directly; the avatar row passes null there instead.
				LoginHelper.login(SettingActivity.this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent= new Intent(SettingActivity.this,  PublishNewsActivity.class);
						startActivity(intent);
					}
				});
			}
		});
		
		
		
		customSplash = (CheckBox) findViewById(R.id.custom);
		
		DIYAppUtil.setViewBack(findViewById(R.id.feedback), R.drawable.setting_top);
		
		
		
		searchFriends = findViewById(R.id.find_friends_layout);
		searchFriends.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, UserListAcitvity.class);
				intent.putExtra("from", "fans_list");
				startActivity(intent);
				
			}
		});
		
		findViewById(R.id.skin_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(SettingActivity.this, StubActivity.class);
				Bundle bundle= new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", SkinFragment.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.getmore_score_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(SettingActivity.this, StubActivity.class);
				Bundle bundle= new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", MoreAppRecommendFragment.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.help_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(SettingActivity.this, StubActivity.class);
				Bundle bundle= new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", HelpFragment.class);
				startActivity(intent);
			}
		});

		// the invite row (shown unless loginTypeCondition hides it) opens the invite page
		findViewById(R.id.invite_friends_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent= new Intent(SettingActivity.this, StubActivity.class);
				intent.putExtra("bundle", new Bundle());
				intent.putExtra("fragmentclass", InviteFriendFragment.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.goto_market).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Uses the app's own package name, so the store page opened is this app's page.
				showCommentDialog(SolraLixDragonApp.app.getPackageName());
			}
		});
		// The API is created with WEIXINKEY, stored in the shared SolraLixDragonApp.api field, and
		// registered under the same key.
		SolraLixDragonApp.api=WXAPIFactory.createWXAPI(this, Constants.WEIXINKEY,true);
		SolraLixDragonApp.api.registerApp(Constants.WEIXINKEY);
	}
	
	/**
	 * Despite its name no dialog is built: it tries a market: URI first, falls back to the Play
	 * Store web page when no app handles that URI, and shows a toast if the fallback fails as
	 * well.
	 */
	private void showCommentDialog(String packageName)
	{

		try {
			startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id="+packageName)));
		} catch (ActivityNotFoundException e) {
			// The fallback catches any Exception, not only ActivityNotFoundException, so every
			// failure there ends in the toast.
			try {
				startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));	
			} catch (Exception e2) {
				Toast.makeText(SolraLixDragonApp.app, "\u6253\u5f00\u5e94\u8be5\u5e02\u573a\u5931\u8d25",
		                Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add( Menu.FIRST , 1 , 0 , R.string.sharetoweixin ); 
		menu.add( Menu.FIRST , 2 , 0 ,  R.string.sharetoweixinquan ); 
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    switch(item.getItemId()){ 
	    case 1: 
	    	WeixinShareUtil.shareAppData(SettingActivity.this, SolraLixDragonApp.api, null, null, 0);
		break; 
	    case 2: 
	    	WeixinShareUtil.sendTextData(SolraLixDragonApp.api, getString(R.string.sharetxt2).replace("%@", getString(R.string.app_name)));
		break; 
	    
	    default: 
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Rebuilds the header and the login-dependent rows from SolraLixDragonApp.user each time it
	 * runs, on every resume and after RegTask finishes. A registered user gets the logout text,
	 * the top list, the publish row, their nickname, "ID:" plus their id and an avatar loaded by
	 * Picasso with default_vis as placeholder; a guest gets the login text and default values.
	 * Each call also sets new click listeners on customSplash and, unless fortest is set, on
	 * login_logout, replacing the ones set before.
	 */
	private void updateLoginStatus(){
		// Final so the logout dialog callback below can change its text.
		final TextView login_logout = (TextView) findViewById(R.id.login_logout);
		if(SolraLixDragonApp.user.getHasRegist()!= 0){
			 login_logout.setText(R.string.logout);
			 findViewById(R.id.setting_top_list).setVisibility(View.VISIBLE);
			 findViewById(R.id.publishnews).setVisibility(View.VISIBLE);
			 nickName.setText(SolraLixDragonApp.user.getNickname());
			 userId.setText("ID:"+SolraLixDragonApp.user.getId());
			 Picasso.with(SolraLixDragonApp.app).load(SolraLixDragonApp.user.getHeadimage()).placeholder(R.drawable.default_vis).into(headface);

			 // For example, rights [102] show secondLayout and give publishnews the single-line
			 // background, [102, 310] show it with the background unchanged, and [5] hide it.
			 if (SolraLixDragonApp.user.getRights().contains(0) || SolraLixDragonApp.user.getRights().contains(102)) {
				secondLayout.setVisibility(View.VISIBLE);
				if (SolraLixDragonApp.user.getRights().contains(102) && !SolraLixDragonApp.user.getRights().contains(310)) {
					findViewById(R.id.publishnews).setBackgroundResource(R.drawable.setting_single_line);
				}
			} else {
				secondLayout.setVisibility(View.GONE);
			}
		 }else{
			 findViewById(R.id.setting_top_list).setVisibility(View.GONE);
			 login_logout.setText(R.string.login);
			 secondLayout.setVisibility(View.GONE);
			 nickName.setText(R.string.click_login);
			 userId.setText("");
			 // No Picasso load runs for a guest, so the avatar is set back to default_vis
			 // directly.
			 headface.setImageResource(R.drawable.default_vis);
		 }
		
		// Only users with right 310 see the custom splash toggle. The checkbox mirrors
		// SolraLixDragonApp.isAppImgLock.
		if (SolraLixDragonApp.user.getRights().contains(310)) {
			findViewById(R.id.custom_splash).setVisibility(View.VISIBLE);
			// The box is set from isAppImgLock on every refresh, so it shows the shared flag
			// rather than its own last state.
			if (SolraLixDragonApp.isAppImgLock) {
				customSplash.setChecked(true);
			} else {
				customSplash.setChecked(false);
			}
			customSplash.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Focusability is turned off while the request runs and restored in onResult.
					customSplash.setFocusable(false);
					// The task is asked for the opposite of the current lock; the flag flips only
					// when onResult gets true, and the box is then set from the flag. With the
					// lock off, a click requests true: onResult(true) turns the flag on and checks
					// the box, onResult(false) leaves the flag off and unchecks the box the click
					// had just toggled.
					lockSplashTask = new SplashTask.LockSplashTask(new LockSplashCallBack() {
						
						@Override
						public void onResult(boolean lock) {
							customSplash.setFocusable(true);
							if (lock) {
								SolraLixDragonApp.isAppImgLock = SolraLixDragonApp.isAppImgLock ? false : true;								
							}
							customSplash.setChecked(SolraLixDragonApp.isAppImgLock);
						}
					}, !SolraLixDragonApp.isAppImgLock);
					lockSplashTask.execute(null,null);
				}
			});
		} else {
			findViewById(R.id.custom_splash).setVisibility(View.GONE);
		}
		
		// When fortest is true, no click listener is set on the login_logout text here.
		if(!SolraLixDragonApp.fortest){
			login_logout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SolraLixDragonApp.user.getHasRegist()== 0){
						LoginHelper.login(SettingActivity.this,null);
					}else{
						AlertDialog.Builder builder = new Builder(SettingActivity.this);
						builder.setTitle(R.string.AlertDialog_titel);
						builder.setMessage(R.string.AlertDialog_message);
						builder.setPositiveButton(R.string.AlertDialog_PositiveButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// logoutAction runs first; RegTask then starts with imsi and a
								// null second value, and when it finishes listener calls
								// updateLoginStatus to refresh the header.
								SolraLixDragonApp.logoutAction();
								new RegTask(listener).execute(new String[] { SolraLixDragonApp.imsi, null});
								login_logout.setText(R.string.login);
							}
						});
						
						builder.setNegativeButton(R.string.AlertDialog_NegativeButton,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					} 
				}
			});
		}
	}
	/**
	 * Passed to RegTask on logout; onReg runs updateLoginStatus so the screen shows the user state
	 * after re-registration.
	 */
	RegTaskListener listener = new RegTaskListener() {
		@Override
		public void onReg() {
			updateLoginStatus();
		}
	};
	/**
	 * Both refreshes run on every resume, so coming back from login, personal information or other
	 * screens picks up changes to the shared user and flags.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateLoginStatus();
		checkI18n();
	}
	
	/**
	 * Looks the rows up again on each call and sets their visibility: internationalVersion hides
	 * download history, more score and feedback, and a true loginTypeCondition() hides the invite
	 * row. Each branch sets VISIBLE explicitly as well, so a flag that changes between resumes is
	 * shown correctly.
	 */
	public void checkI18n(){
		downlayout = (RelativeLayout)findViewById(R.id.download_history_layout);
		getmorelayout = (RelativeLayout) findViewById(R.id.getmore_score_layout);
		invitelayout = (RelativeLayout) findViewById(R.id.invite_friends_layout);
		feedlayout = (RelativeLayout) findViewById(R.id.feedback);
		if (SolraLixDragonApp.internationalVersion) {
			downlayout.setVisibility(View.GONE);
			getmorelayout.setVisibility(View.GONE);
			feedlayout.setVisibility(View.GONE);
		}else {
			downlayout.setVisibility(View.VISIBLE);
			getmorelayout.setVisibility(View.VISIBLE);
			feedlayout.setVisibility(View.VISIBLE);
		}
		
		if (SolraLixDragonApp.loginTypeCondition()) {
			invitelayout.setVisibility(View.GONE);
		}else {
			invitelayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	// Double-tapping the avatar toggles debug mode and logging
	private class MySimpleGesture extends SimpleOnGestureListener {
		/**
		 * Only logs and consumes the event; the toggling is done in onDoubleTapEvent.
		 */
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("double......");
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			System.out.println("MotionEvent......");
			// onDoubleTapEvent gets the down, move and up events of the second tap; acting only on
			// ACTION_UP makes the toggle run once per double tap.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				SolraLixDragonApp.debug = SolraLixDragonApp.debug ? false : true;
				// The dialog text is built from the package name, myuserid, token and the
				// configured keys as they are at this moment.
				DialogMag.buildOKButtonDialog(SettingActivity.this, "debug",
						"pName = " + getPackageName() + " uid = "
								+ SolraLixDragonApp.myuserid + " token = "
								+ SolraLixDragonApp.token +" umengKey:"+Constants.umengKey+" packageName = "+Constants.PACKAGENAME + " qqKey:"+Constants.qqKey);
				
				// The toast reports the new state: open_log when logging has just been turned on,
				// close_log when it has been turned off.
				dLog.DEBUG = !dLog.DEBUG;
				if (dLog.DEBUG) {
					Toast.makeText(SolraLixDragonApp.app, R.string.open_log,
							Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(SolraLixDragonApp.app, R.string.close_log,
							Toast.LENGTH_SHORT).show();
				}

			}

			return true;
		}
	}
}
