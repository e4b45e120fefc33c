/*
 * Builds the user's "Mine" tab: it inflates a layout of tiles grouped in rows, then shows only the
 * tiles that two sources ask for. setChildView reads the shared static menu list (MenuItem.menus).
 * setOtherView reads ads, which come from the cached FindModule.findData or from a GetAdListTask
 * listener and are requested 3 seconds after the view is created. The header (avatar, nickname,
 * ID) and the bind banner are refreshed from the static SolraLixDragonApp.user in onResume. Menu
 * tiles share EveryViewClick, which starts a screen chosen by the item's type number; the menu is
 * redrawn when the tab is shown and when a "com.solralix.updatemenu" local broadcast arrives.
 */
package com.solralix.x585.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.local.AppConfig;
import com.solralix.local.UpdateVersionSp;
import com.solralix.local.UserNotifyTool;
import com.solralix.mila.ui.MiLaUtil;
import com.solralix.onesdk.OneBabyActivity;
import com.solralix.onesdk.entity.OBUser;
import com.solralix.request.impl.InitRequest;
import com.solralix.sdk.moneytree.ForwardActivity;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.moneytree.solraLixAgent.LoginCallbackInterface;
import com.solralix.service.LockScreenActivity;
import com.solralix.x585.AboutActivity;
import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.FindModule;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.MoreScoreActivity;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.RegisterAndBindActivity;
import com.solralix.x585.SettingActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.data.FindData;
import com.solralix.x585.entity.MenuItem;
import com.solralix.x585.entity.PushAd;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.GetAdListTask;
import com.solralix.x585.http.task.GetAdListTask.AdListListener;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class SquareMineFragment extends Fragment {
	//时钟emoji
	private View mClockEmojiView;
	//圈子 搜索
	private View mGroupSearch;
	//goodlock
	private View mGoodLock;
	//moreScroce and ShoutCut
	private View mMoreScoAndShortCut;
	//圈子
	private View mGroup;
	//时钟
	private View mClock;
	//搜索
	private View mSearch;
	//锁屏
	private View mLock;
	
	//表情
	private View mEmojiView;
	
	/**
	 * Icon of the sticker-store tile, loaded from the icon of a type 19 ad.
	 */
	private ImageView mEmojiImage;
	
	//更多应用
	private View mMoreScroceView;
	/**
	 * Icon of the more-apps tile, loaded from the icon of a type 1 ad.
	 */
	private ImageView mMoreScroceImage;
	
	//快捷方式
	private View mShortCut;
	
	//设置
	private View mSetting;
	/**
	 * About tile; it opens AboutActivity without a login check.
	 */
	private View mAbout;
	
	//头像 名字 id
	private ImageView mHeadFace;
	/**
	 * Shows the nickname, or the not-logged-in string while getHasRegist() is 0.
	 */
	private TextView mNickName;
	/**
	 * Shows "ID:" followed by the user id, and is emptied while the user is not registered.
	 */
	private TextView mId;
	/**
	 * Header area; after login it opens the user's homepage inside StubActivity.
	 */
	private View mMineMessage;
	/**
	 * Clock tile image, loaded from the type 5 menu item's icon with black_clock as placeholder.
	 */
	private ImageView mClockImage;
	
	/**
	 * After login it opens RegisterAndBindActivity with extra "type" set to 0.
	 */
	private View mBindMail;
	private View mOneBaby;
	private View mMoneyTree;
	
	/**
	 * Bind banner, visible only while SolraLixDragonApp.user.isBinding() is false; both
	 * onCreateView and onResume set it.
	 */
	private View mBindView;
	
	/**
	 * Gift tile; its target depends on InitRequest.goodId.
	 */
	private View mGiftView;
	
	/**
	 * Broadcast action sent by the type 12 tile to ask the launcher for a home-screen shortcut.
	 */
	private String shortCutAction="com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * The one instance that getIntance hands out; being static, it stays after a host activity is
	 * gone.
	 */
	private static SquareMineFragment mSquareMineFragment;
	
	//菜单数据
	private ArrayList<MenuItem> mMenuItems=new ArrayList<MenuItem>();
	
	/**
	 * No-argument constructor that the framework uses to recreate the fragment; this path keeps
	 * the field's own new empty list.
	 */
	public SquareMineFragment() {}
	
	/**
	 * Keeps a reference to the caller's list rather than a copy. setChildView later
	 * clears and refills that same list, so the caller sees those changes too.
	 */
	private SquareMineFragment(ArrayList<MenuItem> menuItems) {
		mMenuItems=menuItems;
	}
	
	/**
	 * Only the first call creates the fragment, so later callers get the same object. Example: a
	 * call with list A and then a call with list B both return the fragment bound to A, and B is
	 * ignored.
	 */
	public static SquareMineFragment getIntance(ArrayList<MenuItem> menuItems){
		if (mSquareMineFragment==null) {
			mSquareMineFragment=new SquareMineFragment(menuItems);
		}
		return mSquareMineFragment;
	}
	
   @Override
    public void onDestroy() {
	// Unregisters from the same app-wide LocalBroadcastManager that onCreateView registered with;
	// a different manager instance would leave the receiver registered.
	super.onDestroy();
  	LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
	.unregisterReceiver(updateListMenu);	
	
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root; the fragment manager attaches the returned view.
		View view=inflater.inflate(R.layout.square_mine_fragment, null);
		
		// These four are cast to LinearLayout but stored as plain View, so the cast only checks
		// the type that the layout declares.
		mClockEmojiView=(LinearLayout)view.findViewById(R.id.square_mine_clockandemoji);
		mGroupSearch=(LinearLayout)view.findViewById(R.id.square_mine_groupandsearch);
		mGoodLock=(LinearLayout)view.findViewById(R.id.square_mine_goodandlock);
		mMoreScroceView=(LinearLayout)view.findViewById(R.id.square_mine_morescorce);
		mGroup=view.findViewById(R.id.square_mine_group);
		mClock=view.findViewById(R.id.square_mine_clock);
		mSearch=view.findViewById(R.id.square_mine_search);
		mLock=view.findViewById(R.id.square_mine_lock);
		mSetting=view.findViewById(R.id.square_mine_set);
		mAbout=view.findViewById(R.id.square_mine_about);
		
		mHeadFace=(ImageView)view.findViewById(R.id.square_mine_headface);
		mNickName=(TextView)view.findViewById(R.id.square_mine_name);
		mId=(TextView)view.findViewById(R.id.square_mine_id);
		mMineMessage=view.findViewById(R.id.square_mine_message);
		
		mEmojiView=view.findViewById(R.id.square_mine_emoji);
		mEmojiImage=(ImageView)view.findViewById(R.id.square_mine_emoji_image);
		
		mMoreScroceImage=(ImageView)view.findViewById(R.id.square_mine_morescorce_image);
		
		mShortCut=view.findViewById(R.id.square_mine_shortcut);
		mMoreScoAndShortCut=view.findViewById(R.id.square_mine_morescorceandshortcut);
		mClockImage=(ImageView)view.findViewById(R.id.square_mine_clock_image);
		mBindMail=view.findViewById(R.id.square_mine_bind_mail);
		mBindView=view.findViewById(R.id.square_mine_bind);
		mGiftView=view.findViewById(R.id.square_mine_gift);
		mOneBaby=view.findViewById(R.id.square_mine_one_baby);
		mMoneyTree=view.findViewById(R.id.square_mine_moneytree);
		
		// Copies id, nickname, head URL and mobile from the static user into an OBUser passed as
		// "baby_user"; this needs SolraLixDragonApp.user to be set.
		mOneBaby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OneBabyActivity.class);
				OBUser user = new OBUser();
				user.setUserId(SolraLixDragonApp.user.getId());
				user.setUserNick(SolraLixDragonApp.user.getNickname());
				user.setUserHeadUrl(SolraLixDragonApp.user.getHeadimage());
				user.setUserMobile(SolraLixDragonApp.user.getMobile());
				intent.putExtra("baby_user", user);
				startActivity(intent);
			}
		});
		
		mMoneyTree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The real action is the inner listener handed to LoginHelper.login, the same
				// pattern the other login-guarded tiles use.
				LoginHelper.login(getActivity(), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Logs the agent in with the app user's id. succ == 1 opens
						// ForwardActivity; otherwise ecode 400 and 401 get fixed toasts and any
						// other code shows the returned message.
						solraLixAgent.login(SolraLixDragonApp.user.getId(), new LoginCallbackInterface() {
							
							@Override
							public void callback(String message, int ecode, int succ) {
								if (succ == 1) {
									dLog.d("loginMoneyTree", "" + ecode);
									dLog.d("loginMoneyTree", "" + succ);
									Intent intent = new Intent(getActivity(),ForwardActivity.class);
									SquareMineFragment.this.startActivity(intent);
								}else {
									switch (ecode) {
									case 400:
										Toast.makeText(getActivity(), "手机已被其他账户注册", Toast.LENGTH_SHORT).show();
										dLog.d("loginMoneyTree", "" + ecode);
										break;
									case 401:
										Toast.makeText(getActivity(), "手机已在其他平台注册", Toast.LENGTH_SHORT).show();
										dLog.d("loginMoneyTree", "" + ecode);
										break;
									default:
										dLog.d("loginMoneyTree", "" + ecode);
										Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
										break;
									}
								}
							}
						});
						
					}
				});
				
				
				
			}
		});
		
		// Hides the bind banner once the account is bound; onResume repeats this so the banner
		// updates after the user returns from binding.
		if (SolraLixDragonApp.user.isBinding()) {
			
			mBindView.setVisibility(View.GONE);
		} else {
			
			mBindView.setVisibility(View.VISIBLE);
		}
		
		// Shows the menu-driven tiles at once, before the ads arrive.
		setChildView();
		
		// Posted on mHandler, so requestAds runs on the thread that created the fragment, 3000 ms
		// after the view is built.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				requestAds();
			}
		}, 3000);
		
		
		
		mBindMail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								RegisterAndBindActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
					}
				});
			}
		});
		
		
		mMineMessage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the user's id as "guid" inside a nested "bundle" extra;
						// StubActivity hosts HomepageFragment, and CLEAR_TOP reuses an existing
						// copy of that activity in the task.
						Intent intent=new Intent(getActivity(),StubActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("guid", SolraLixDragonApp.user.getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
			}
		});
		
		mSetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),SettingActivity.class);
				startActivity(intent);
			}
		});
		
		mAbout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(getActivity(),AboutActivity.class);
				startActivity(it);
			}
		});
		
		mGiftView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A goodId of 0 opens the commodity list through the host activity's
				// startActivityForResult with request code 100, so the result goes to the activity
				// rather than to this fragment.
				if (InitRequest.goodId==0) {
					Intent intent = new Intent(getActivity(),
							StubActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", CommodityFragment.class);
					getActivity().startActivityForResult(intent, 100);
				}else{
					// the task page lives in the square (its percent tab), which it casts its host to
					getActivity().findViewById(R.id.discovery_ll_task_percent).performClick();
				}
			}
		});
		
		
		// Registered in every onCreateView and removed in onDestroy; onReceive redraws the menu.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
		.registerReceiver(updateListMenu,
				new IntentFilter("com.solralix.updatemenu")); 	
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Called when a fragment transaction shows or hides this fragment, not on resume, so it
		// covers tab switching.
		super.onHiddenChanged(hidden);
		// the Mine tab, when opened, shows the menu the app holds
		if (!hidden) {
			setChildView();
		}
	}

	@Override
	public void onResume() {
	    super.onResume();
	    
	    // The user may have logged in or changed profile on another screen, so the header is
	    // reloaded each time the fragment resumes.
	    setMineMessage();
	    if (SolraLixDragonApp.user.isBinding()) {
			
			mBindView.setVisibility(View.GONE);
		} else {
			
			mBindView.setVisibility(View.VISIBLE);
		}
	}
	
	private void requestAds(){
		
		// Uses the ads already held by FindModule when there are any. Otherwise it creates a
		// GetAdListTask whose listener appends the ads and shows them only when the list is
		// non-empty; onNoData leaves the ad tiles as they are.
		if (FindModule.findData != null
				&& FindModule.findData.getAds().size() > 0) {
			ads.addAll(FindModule.findData.getAds());
			setOtherView();
		} else {
			mTask = new GetAdListTask(
					new AdListListener() {
						
						@Override
						public void onPostAdListData(FindData findData) {
							if (findData != null
									&& findData.getAds().size() > 0) {
								ads.addAll(findData.getAds());
								setOtherView();
							}
						}

						@Override
						public void onNoData() {
						}
					});
		}
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	     // Hides most tiles and their rows on the view that is being destroyed; the next
	     // onCreateView inflates a fresh view and reassigns the fields.
	     init();
	     dLog.e("onDestroyView", "SquareMineFragment.onDestroyView");
	}
	
	private void init(){
		
		mClockEmojiView.setVisibility(View.GONE);
		mGroupSearch.setVisibility(View.GONE);
		mGoodLock.setVisibility(View.GONE);
		mMoreScroceView.setVisibility(View.GONE);
		
		mGroup.setVisibility(View.GONE);
		mClock.setVisibility(View.GONE);
		mSearch.setVisibility(View.GONE);
		mLock.setVisibility(View.GONE);
		mEmojiView.setVisibility(View.GONE);
	}
	
	/**
	 * Walks ads in order: type 1 shows the more-apps tile and its row, type 19 shows the sticker
	 * tile in the clock/emoji row, and other types are skipped. When two ads share a type, both
	 * load into the same ImageView, so the later icon wins. Example: types [1, 19, 1] show both
	 * tiles, with the third ad's icon.
	 */
	private void setOtherView(){
		
		if(ads!=null&&ads.size()!=0){

			for(int i=0;i<ads.size();i++){
				switch (ads.get(i).getType()) {
				//更多应用
				case 1:
					if (mMoreScoAndShortCut.getVisibility()==View.GONE) {
						mMoreScoAndShortCut.setVisibility(View.VISIBLE);
					}
					
					mMoreScroceView.setVisibility(View.VISIBLE);
					// The icon URL goes through MiLaUtil.getOrigImageUrl, and with no placeholder
					// the image stays empty until Picasso finishes.
					Picasso.with(SolraLixDragonApp.app)
									.load(MiLaUtil.getOrigImageUrl(ads.get(i).getIcon()))
									.into(mMoreScroceImage);
				
					mMoreScroceView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// After login it opens MoreScoreActivity, records the
							// "scroepage_from_newsAD" event and resets the unread-apps counter.
							LoginHelper.login(getActivity(), new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(getActivity(),MoreScoreActivity.class);
									startActivity(intent);
									Analytic.onAnalyticEvent("scroepage_from_newsAD");
									UserNotifyTool.resetUnreadAppsNum();
								}
							});
						}
					});
					
					break;
					//表情商店
				case 19:
					
					if (mClockEmojiView.getVisibility()==View.GONE) {
						mClockEmojiView.setVisibility(View.VISIBLE);
					}
					mEmojiView.setVisibility(View.VISIBLE);
					
					Picasso.with(SolraLixDragonApp.app)
									.load(MiLaUtil.getOrigImageUrl(ads.get(i).getIcon()))
									.into(mEmojiImage);
					
					mEmojiView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getActivity(),StubActivity.class);
				  			Bundle bundle=new Bundle();
				  			intent.putExtra("bundle", bundle);
				  			intent.putExtra("fragmentclass", StickerStoreFragment.class);
				  			startActivity(intent);
						}
					});
					break;

				default:
					break;
				}
			}
		}
	}
	
	private void setMineMessage(){
		
		// A value of 0 counts as not registered: the name shows the not-logged-in string and the
		// ID is blank, but the stored head image is still loaded.
		if (SolraLixDragonApp.user.getHasRegist()==0) {
			mNickName.setText(R.string.not_login);
			mId.setText("");
			Picasso.with(getActivity())
				.load(SolraLixDragonApp.user.getHeadimage())
				.placeholder(R.drawable.default_circle_user_img)
				.transform(new Transformation() {
					@Override
					public Bitmap transform(Bitmap source) {
						// Builds a rounded copy and recycles the source, since Picasso expects the
						// input to be recycled when a new bitmap is returned.
						Bitmap ret = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
						if (source != null) {
							source.recycle();
						}
						return ret;
					}
					@Override
					public String key() {
						// The key is this anonymous class's name, so Picasso keeps rounded results
						// apart from untransformed ones in its cache.
						return getClass().getName();
					}
				})
				.into(mHeadFace);
		}else{
			mNickName.setText(SolraLixDragonApp.user.getNickname());
			Picasso.with(getActivity())
			.load(SolraLixDragonApp.user.getHeadimage())
			.placeholder(R.drawable.default_circle_user_img)
			.transform(new Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap ret = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
					if (source != null) {
						source.recycle();
					}
					return ret;
				}
				@Override
				public String key() {
					return getClass().getName();
				}
			})
			.into(mHeadFace);
			// Example: an id of "1024" shows as "ID:1024".
			mId.setText("ID:"+SolraLixDragonApp.user.getId());
		}
	}
	
	
	
	/**
	 * Rebuilds from the static menu list. Types 3, 5, 6, 7 and 12 each show one fixed tile and its
	 * row, and other types are ignored. Tiles are only ever made visible here, so an item dropped
	 * from the list leaves its tile showing until the view is recreated.
	 */
	private void setChildView(){
		// the entries the app holds now, also those its init answer added before this page existed;
		// clearing this list also clears the list the first getIntance caller passed in, the same object
		mMenuItems.clear();
		// Sorting matters only when two items share a type: the later one's listener replaces the
		// earlier one on the same tile.
		MenuItem.sortMenus();
		mMenuItems.addAll(MenuItem.menus);
		for(int i=0;i<mMenuItems.size();i++){
			
			MenuItem item=mMenuItems.get(i);
			
			switch (item.getType()) {
			case 3:
				
				if (mGroupSearch.getVisibility()==View.GONE) {
					mGroupSearch.setVisibility(View.VISIBLE);
				}
				mGroup.setVisibility(View.VISIBLE);
				// The listener captures this MenuItem, so a click dispatches on the type it had
				// when the menu was built.
				mGroup.setOnClickListener(new EveryViewClick(item));
				break;
			case 5:
				if (mClockEmojiView.getVisibility()==View.GONE) {
					mClockEmojiView.setVisibility(View.VISIBLE);
				}
				mClock.setVisibility(View.VISIBLE);
				
				Picasso.with(SolraLixDragonApp.app)
						.load(MiLaUtil.getOrigImageUrl(item.getIconUrl()))
						.placeholder(R.drawable.black_clock)
						.into(mClockImage);
				
				mClock.setOnClickListener(new EveryViewClick(item));
				break;
			case 7:
				if (mGroupSearch.getVisibility()==View.GONE) {
					mGroupSearch.setVisibility(View.VISIBLE);
				}
				mSearch.setVisibility(View.VISIBLE);
				mSearch.setOnClickListener(new EveryViewClick(item));
				break;
			case 6:
				if (mGoodLock.getVisibility()==View.GONE) {
					mGoodLock.setVisibility(View.VISIBLE);
				}
				mLock.setVisibility(View.VISIBLE);
				mLock.setOnClickListener(new EveryViewClick(item));
				break;
				
			case 12:
				
				if (mMoreScoAndShortCut.getVisibility()==View.GONE) {
					mMoreScoAndShortCut.setVisibility(View.VISIBLE);
				}
				mShortCut.setVisibility(View.VISIBLE);
				mShortCut.setOnClickListener(new EveryViewClick(item));
				
				break;
			
			
			default:
				break;
			}
		}
	}
	
	/**
	 * Maps a menu item's type to an action. setChildView attaches it only for types 3, 5, 6, 7 and
	 * 12; the other cases act only if a caller attaches it elsewhere.
	 */
	class EveryViewClick implements View.OnClickListener{
		private MenuItem mMenuItem;
		EveryViewClick(MenuItem menuItem) {
			mMenuItem=menuItem;
		}

		@Override
		public void onClick(View v) {
			
			switch (mMenuItem.getType()) {
			//圈子交易
			case 3:
				dLog.i("TAG","MENU_GROUP_TRANSCTION");
				Intent groupTransctionIntent=new Intent(getActivity(), RecommendActivity.class);
				groupTransctionIntent.putExtra("url", Constants.MANAGE_URL);
				// The title is passed as an int resource id, not a resolved string, so the
				// receiving activity must read it as an int.
				groupTransctionIntent.putExtra("title", R.string.group_transction);
				startActivity(groupTransctionIntent);
				break;
			//游记
			case 4:
				dLog.i("TAG","MENU_STARTRIP");
				
				Intent tripIntent=new Intent(getActivity(),StubActivity.class);
				Bundle tripBundle=new Bundle();
				WebTab wb=new WebTab();
				// The WebTab only carries a display name; it is passed to StarTripFragment as the
				// serializable "webtab".
				wb.setName("行程");
				tripBundle.putSerializable("webtab", wb);
				tripIntent.putExtra("bundle", tripBundle);
				tripIntent.putExtra("fragmentclass", StarTripFragment.class);
				startActivity(tripIntent);
				
				
				break;
				//闹钟
			case 5:
				dLog.i("TAG","MENU_ALARM");
				Intent it1=new Intent(getActivity(), StubActivity.class);
				Bundle data1=new Bundle();
				it1.putExtra("bundle", data1);
				it1.putExtra("fragmentclass", AlarmListFragment.class);
				startActivity(it1);
				break;
				//锁屏
			case 6:
				dLog.i("TAG","MENU_LOCKSCREEN");
				LoginHelper.login(getActivity(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getActivity(),LockScreenActivity.class);
						intent.putExtra("editor", true);
						startActivity(intent);
					}
				});
				
				break;
				//附近单身
			case 7:
				Intent broadIntent = new Intent(
						getActivity(), UserListAcitvity.class);
				broadIntent.putExtra("from",
						"fans_list");
				startActivity(broadIntent);
				break;
				//去应用市场
			case 8:
				dLog.i("TAG","MENU_TOMARKET");
				try {  
		            // Tries the market: scheme first. If no app handles it, it falls back to the
		            // web store page, and if that also fails it shows a toast.
		            startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id=" +SolraLixDragonApp.app.getPackageName())));  
		        } catch (ActivityNotFoundException anfe) {  
		            try {  
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+SolraLixDragonApp.app.getPackageName())));  
		            } catch (Exception e) {  
		                Toast.makeText(SolraLixDragonApp.app, "打开应该市场失败", Toast.LENGTH_SHORT).show();  
		            }  
		        }  
				// Runs whether or not a store page opened, so the current version name is stored
				// either way.
				UpdateVersionSp.setVersion(UpdateVersionSp.getVersionName());
				break;
			case 9:
				Intent findIntent = new Intent(getActivity(), StubActivity.class);
				Bundle findData = new Bundle();

				findIntent.putExtra("bundle", findData);
				findIntent.putExtra("fragmentclass", FindFragment.class);
				startActivity(findIntent);
				// Clears the unread count on this item and the find tips once the find screen is
				// opened.
				mMenuItem.setUnreadCount(0);
				UserNotifyTool.clearFindTips();
				break;
			case 11:
				dLog.i("TAG", "MENU_APPSTARS");
				// Only builds whose metedataPid matches none of the four listed ids get the
				// download dialog; those ids go straight to gotoMainApp.
				if(!SolraLixDragonApp.metedataPid.equals("133")&&!SolraLixDragonApp.metedataPid.equals(AppConfig.DEFAULT_INTERNATIONAL_APPID)&&!SolraLixDragonApp.metedataPid.equals(AppConfig.DEFAULT_FOOTBALL_STARS_APPID)&&!SolraLixDragonApp.metedataPid.equals(AppConfig.DEFAULT_TEST_APPID)){//不是这些应用时弹出对话框提示下载主应用
					final Resources res = SolraLixDragonApp.app.getResources();
					DialogMag.build2ButtonDialog(getActivity(), res.getString(R.string.prompt),
							res.getString(R.string.download_mainapp_hint),
							res.getString(R.string.download),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog's download button opens a fixed download page in
									// a browser through ACTION_VIEW.
									Intent intents = new Intent();  
									intents.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse("http://www.appdown.example/mdown/appdown.html?apple=0&p=X133");   
									intents.setData(content_url);  
									startActivity(intents);
								}
							}).show();
				}else{
					SolraLixDragonApp.gotoMainApp(getActivity());
				}
				break;
				
			case 12:
				// Both values are read from preferences under keys prefixed with Constants.PID and
				// default to "" when missing.
				String appName=SolraLixDragonApp.preferences.getString(Constants.PID+"_appname", "");
				String appIcon=SolraLixDragonApp.preferences.getString(Constants.PID+"_iconurl", "");
				Intent addShortCut=new Intent(shortCutAction);
				
				// The shortcut relaunches QuitActivity with the app id and an isshortcut flag;
				// CLEAR_TOP reuses an existing copy of that activity in the task.
				Intent shortCutIntent=new Intent(SolraLixDragonApp.app,QuitActivity.class);
				shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortCutIntent.putExtra("appid", Constants.PID);
				shortCutIntent.putExtra("isshortcut", true);
				
				addShortCut.putExtra("android.intent.extra.shortcut.NAME", appName);
				addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
				// The icon file is looked up by the decimal string of the URL's hashCode, which
				// can be negative, for example "-905523127".
				Bitmap bitmap=SolraLixDragonApp.getIconFromFile(Integer.toString(appIcon.hashCode()));
					dLog.e("TAGTAGTAG", Integer.toString(appIcon.hashCode()));
				addShortCut.putExtra("android.intent.extra.shortcut.ICON", bitmap);
				// Sent as an ordinary broadcast, so whether a shortcut appears depends on the
				// launcher; with no break, control then reaches default, which does nothing.
				getActivity().sendBroadcast(addShortCut);
				
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Holds the most recent ad task created by requestAds.
	 */
	GetAdListTask mTask;
	/**
	 * Ads collected by requestAds and read by setOtherView.
	 */
	List<PushAd> ads = new ArrayList<PushAd>();

	
	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructs it.
	 */
	private Handler mHandler = new Handler();
	
	BroadcastReceiver updateListMenu = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Checks the action again before redrawing, even though the receiver is registered
			// only with a filter for that action.
			if ("com.solralix.updatemenu".equals(intent.getAction())) {
			    setChildView();
			}
		}
	};
	
}
