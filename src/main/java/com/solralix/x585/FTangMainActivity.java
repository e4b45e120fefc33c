/*
 * Runs the main screen: a four-page pager changed only by tapping tab views, a slide-in menu built
 * on first use that shows the signed-in user, and an exit that needs two back presses. onCreate
 * starts a hall-of-fame request that fills the shared rank maps in Constants, then looks up the
 * views, wires clicks and registers two receivers that onDestroy unregisters. The local update
 * broadcast refreshes the pager adapter and closes the menu. The newnum broadcast sums the lists
 * in PrivateLetterFragment.letterMap to show or hide the unread-message dot. One click listener
 * serves both the title-bar views and the menu items and dispatches on view id.
 */
package com.solralix.x585;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.service.NewsService;
import com.solralix.widget.NoScrollViewPager;
import com.solralix.x585.adapter.ViewPagerAdapter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.FameRank;
import com.solralix.x585.fragments.MainHomepageFragment;
import com.solralix.x585.fragments.PrivateLetterFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.HallOfFameTask;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.List;

public class FTangMainActivity extends BaseMainActivity{
	
	/**
	 * Supplies the four pages; notifyDataSetChanged on it is how the update broadcast and the menu
	 * login callback refresh page content.
	 */
	ViewPagerAdapter mAdapter;
	private NoScrollViewPager mViewPager;
	/**
	 * Unread-message dot, visible only while newnumReceiver counts at least one letter.
	 */
	private View mainMessageTip;
	private View mMainSquare;
	private View mFTangText;
	private View mDiscoryText;
	private View mGroup;
	/**
	 * The four tab images; each tab click case gives its own image the _on drawable and the other
	 * three the plain one, keeping them in step with the pager index.
	 */
	private ImageView mFirstLine;
	private ImageView mUnderLeft;
	private ImageView mUnderMid;
	private ImageView mUnderRight;
	private ImageView mSearchImage;
	private ImageView mMessageImage;
	private ImageView mItemImage;
	
	//menu
	public static final String UPDATE_MAIN_ACTION = "update.main.action";
	/**
	 * Stays null until the first showMenuView; every visibility check tests for null first, so
	 * hiding or toggling before then does nothing.
	 */
	private View mMenuLayout;
	private View mFeedbackView;
	private ImageView mHeadImage;
	private TextView mNickName;
	private TextView mUidView;
	private TextView mLoginView;
	private View mNickLayout;
	private View mSettingView;
	
	
	/**
	 * Static, so it outlives this activity instance; onDestroy clears it.
	 */
	public static List<Object> myFollowrGroups = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this and the
		// orientation lock come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.star_ftang);
		// Only queues an asynchronous request; its results arrive later and go into static
		// Constants maps, not into this activity's views.
		getData();
		check();
	}
	
	/**
	 * init must run before setListener, because the listeners attach to the views init looks up.
	 * The news service starts only when getHasRegist is non-zero.
	 */
	private void check(){
		
		init();
		setListener();
		SolraLixDragonApp.updateMotion("133");
		SolraLixDragonApp.getMainAppSinaKey();

		// updateReceiver goes through LocalBroadcastManager, while newnumReceiver is a global
		// receiver whose action ends with the package name; onDestroy must unregister each through
		// the same mechanism.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateReceiver, new IntentFilter(UPDATE_MAIN_ACTION));
		registerReceiver(newnumReceiver, new IntentFilter("newnum.refresh" +SolraLixDragonApp.app.getPackageName()));
		if(SolraLixDragonApp.user.getHasRegist()!= 0){
			Intent intent = new Intent(this,NewsService.class);
			startService(intent);
		}
	}
	
	/**
	 * 初始化界面布局
	 */
	private void init(){
		mainMessageTip = findViewById(R.id.main_message_point);
		mMainSquare = findViewById(R.id.main_square);
		mFTangText = findViewById(R.id.myftang);
		mDiscoryText = findViewById(R.id.discory);
		mGroup = findViewById(R.id.group);
		
		mFirstLine = (ImageView) findViewById(R.id.ftang_first);
		mUnderLeft = (ImageView) findViewById(R.id.ftang_left);
		mUnderMid = (ImageView) findViewById(R.id.ftang_mid);
		mUnderRight = (ImageView) findViewById(R.id.ftang_right);
		
		mViewPager = (NoScrollViewPager) findViewById(R.id.star_ftang_viewpager);
		// Swiping is off, so the tab click cases in listener are the only way to change page.
		mViewPager.setPagingEnabled(false);
		mSearchImage = (ImageView) findViewById(R.id.main_search);
		mMessageImage = (ImageView) findViewById(R.id.main_message);
		mItemImage = (ImageView) findViewById(R.id.main_item);
		
		FragmentManager fm= getSupportFragmentManager();
		mAdapter= new ViewPagerAdapter(fm,this);
	    mViewPager.setAdapter(mAdapter);
	}
	
	private void setListener(){
		mMainSquare.setOnClickListener(listener);
		mFTangText.setOnClickListener(listener);
		mDiscoryText.setOnClickListener(listener);
		mGroup.setOnClickListener(listener);
		mSearchImage.setOnClickListener(listener);
		mMessageImage.setOnClickListener(listener);
		mItemImage.setOnClickListener(listener);
	}
	
	
	/**
	 * Shared by the title-bar views and the menu's setting and feedback views; only the setting
	 * and feedback cases close the menu, the tab cases leave it as it is.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting:
				Intent setting = new Intent(FTangMainActivity.this,MainSettingActivity.class);
				startActivity(setting);
				hideMenuView();
				break;
			case R.id.feedback:
				FeedbackAgent fb = new FeedbackAgent(FTangMainActivity.this);
				fb.sync();
				fb.startFeedbackActivity();
				hideMenuView();
				break;
			case R.id.main_search:
				//search.
				Intent search = new Intent(FTangMainActivity.this,MainSearchActivity.class);
				search.putExtra("open_soft_input", true);
				startActivity(search);
				break;
			case R.id.main_message:
				//私信
				LoginHelper.loginMain(FTangMainActivity.this, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FTangMainActivity.this,StubActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", PrivateLetterFragment.class);
						startActivity(intent);
					}
				});
				break;
			case R.id.main_item:
				openMenu();
				break;
			case R.id.main_square:
				// Tab 0 lights mFirstLine and tabs 1 to 3 light the under images; each case sets
				// all four images before moving the pager.
				mFirstLine.setImageResource(R.drawable.mainapp_tab_app_on);
				mUnderLeft.setImageResource(R.drawable.mainapp_tab_ftuan);
				mUnderMid.setImageResource(R.drawable.mainapp_tab_find);
				mUnderRight.setImageResource(R.drawable.mainapp_tab_group);
				mViewPager.setCurrentItem(0);
				break;
			case R.id.myftang:
				mFirstLine.setImageResource(R.drawable.mainapp_tab_app);
				mUnderLeft.setImageResource(R.drawable.mainapp_tab_ftuan_on);
				mUnderMid.setImageResource(R.drawable.mainapp_tab_find);
				mUnderRight.setImageResource(R.drawable.mainapp_tab_group);
				mViewPager.setCurrentItem(1);
				break;
			case R.id.discory:
				mFirstLine.setImageResource(R.drawable.mainapp_tab_app);
				mUnderLeft.setImageResource(R.drawable.mainapp_tab_ftuan);
				mUnderMid.setImageResource(R.drawable.mainapp_tab_find_on);
				mUnderRight.setImageResource(R.drawable.mainapp_tab_group);
				mViewPager.setCurrentItem(2);
				break;
			case R.id.group:
				mFirstLine.setImageResource(R.drawable.mainapp_tab_app);
				mUnderLeft.setImageResource(R.drawable.mainapp_tab_ftuan);
				mUnderMid.setImageResource(R.drawable.mainapp_tab_find);
				mUnderRight.setImageResource(R.drawable.mainapp_tab_group_on);
				mViewPager.setCurrentItem(3);
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Refreshes the pages when the adapter exists and closes the menu; hiding only sets GONE, so
	 * calling it when the menu is already closed has no effect.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
				hideMenuView();
			}
			if(mMenuLayout!=null&&mMenuLayout.getVisibility()==View.VISIBLE){
				hideMenuView();
			}
		}
	};
	private BroadcastReceiver newnumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Totals the letters across every key: lists of sizes 2 and 0 give 2, which shows the
			// dot; an empty map gives 0 and hides it.
			int count = 0;
			for(String key : PrivateLetterFragment.letterMap.keySet()){
				count+=PrivateLetterFragment.letterMap.get(key).size();
			}
			if(count>0){
				mainMessageTip.setVisibility(View.VISIBLE);
			}else{
				mainMessageTip.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Time of the last back press that only showed the toast. It is static, so it is shared across
	 * instances, and it starts at 0.
	 */
	private static long time;
	public static void buildQuitDialog(Context context,long nowTime) {
		// A second press within 3000 ms of the stored one quits. For example, presses at 10000 and
		// 12500 differ by 2500, so QuitActivity starts with quit=true and CLEAR_TOP and the caller
		// finishes; the context must therefore be an Activity. A press more than 3000 ms later is
		// stored as the new time and shows a try-again toast.
		if(nowTime - time <=3000){
			Intent intent = new Intent(context, QuitActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("quit", true);
			context.startActivity(intent);
			((Activity)context).finish();
		}else{
			time = nowTime;
			Toast.makeText(context, R.string.try_again, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu, because openMenu toggles it shut. It asks to quit only
		// when the fragment back stack is empty; otherwise it falls through so the framework pops
		// a fragment. The menu key toggles the menu.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mMenuLayout!=null&&mMenuLayout.getVisibility()==View.VISIBLE){
				openMenu();
				return true;
			}
			
			if(getSupportFragmentManager().getBackStackEntryCount()==0){
				buildQuitDialog(FTangMainActivity.this,System.currentTimeMillis());
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU){
			openMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void openMenu(){
		if(mMenuLayout!=null&&mMenuLayout.getVisibility()==View.VISIBLE){
			hideMenuView();
		}else{
			showMenuView();
		}
	}
	
	private void showMenuView(){
		if(mMenuLayout == null){
			// Built once and kept: inflated with the application context and no parent, then
			// attached to root_layout below the title bar and aligned right. The menu body width
			// divides before multiplying, so 1080 / 5 * 3 = 648.
			mMenuLayout = LayoutInflater.from(SolraLixDragonApp.app).inflate(R.layout.main_app_menu, null);
			mHeadImage = (ImageView) mMenuLayout.findViewById(R.id.head_image);
			mNickName =(TextView) mMenuLayout.findViewById(R.id.nick_name);
			mUidView =(TextView) mMenuLayout.findViewById(R.id.uid);
			mLoginView =(TextView) mMenuLayout.findViewById(R.id.not_login);
			mSettingView = mMenuLayout.findViewById(R.id.setting);
			mFeedbackView = mMenuLayout.findViewById(R.id.feedback);
			mSettingView.setOnClickListener(listener);
			mFeedbackView.setOnClickListener(listener);
			mNickLayout =mMenuLayout.findViewById(R.id.nick_layout);
			mMenuLayout.findViewById(R.id.menu_body).getLayoutParams().width = SolraLixDragonApp.screenwidth/5*3;
			
			RelativeLayout rLayout = (RelativeLayout)findViewById(R.id.root_layout);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rlp.addRule(RelativeLayout.BELOW,R.id.title_layout);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.rightMargin = 5;
			rLayout.addView(mMenuLayout,rlp);
		}
		mMenuLayout.setVisibility(View.VISIBLE);
		
		// A tap on the layout outside the body closes the menu; this listener is set again on
		// every show.
		mMenuLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideMenuView();
			}
		});
		// The user section is refilled each time the menu opens, because the registration state
		// may have changed since the view was built.
		if(SolraLixDragonApp.user.getHasRegist()!= 0){
			mLoginView.setVisibility(View.GONE);
			mNickName.setVisibility(View.VISIBLE);
			mUidView.setVisibility(View.VISIBLE);
			
			// Picasso loads the head image, and the transformation swaps in a rounded-corner copy
			// before it reaches mHeadImage.
			Picasso.with(SolraLixDragonApp.app).load(SolraLixDragonApp.user.getHeadimage()).transform(new Transformation() {
				
				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
					if(source!=null){
						source.recycle();
					}
					return bmp;
				}
				
				@Override
				public String key() {
					return "";
				}
			}).into(mHeadImage);
			mNickName.setText(SolraLixDragonApp.user.getNickname());
			mUidView.setText("ID:"+SolraLixDragonApp.user.getId());
			mNickLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FTangMainActivity.this,MainStubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("guid", SolraLixDragonApp.user.getId());
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", MainHomepageFragment.class);
					// CLEAR_TOP closes the activities above an existing MainStubActivity in the
					// task, instead of stacking another one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					hideMenuView();
				}
			});
		}else{
			mLoginView.setVisibility(View.VISIBLE);
			mNickName.setVisibility(View.GONE);
			mUidView.setVisibility(View.GONE);
			mHeadImage.setImageResource(R.drawable.default_circle_user_img);
			mNickLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback given to LoginHelper refreshes the pages and then closes the
					// menu.
					LoginHelper.loginMain(FTangMainActivity.this, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mAdapter != null){
								mAdapter.notifyDataSetChanged();
							}
							hideMenuView();
						}
					});
				}
			});
		}
	}
	
	private void hideMenuView(){
		if(mMenuLayout!=null){
			mMenuLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the static follower groups so a later instance starts empty.
		myFollowrGroups.clear();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateReceiver);
		unregisterReceiver(newnumReceiver);
	}
	
	private void getData(){
		String url = Constants.HALL_OF_FAME_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		// Built with an empty parameter map; HallOfFameTask runs the request and reports back
		// through the listener.
		url = ServerStub.buildURL(params, url);
		new HallOfFameTask(new HallOfFameTask.HallOfFameListener() {
			
			@Override
			public void resultData(boolean isOk,
					java.util.ArrayList<FameRank> data) {
				if(isOk){
					// A failed or empty result records nothing, so the Constants maps keep their
					// previous contents.
					if(data==null||"".equals(data)||data.size()==0){
						return;
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0,0,0, Utils.dp2px(10));
					for(com.solralix.x585.entity.FameRank rank : data){
						// Star and user ranks are handled the same way. A category goes into
						// fameRanks only when its list has five or more entries, so four stars
						// leave it out, but its week and total URLs are stored in fameRankUrls in
						// every case. Other types are ignored.
						if("star".equals(rank.getType())){
							if(rank.getStars().size()>=5){
								Constants.fameRanks.put(rank.getCategory(), rank.getRankType());
							}
							HashMap<String, String> urls =  new HashMap<String, String>();
							urls.put("weekUrl", rank.getWeekurl());
							urls.put("totalUrl", rank.getTotalurl());
							Constants.fameRankUrls.put(rank.getCategory(), urls);
						} else if ("user".equals(rank.getType())){
							if(rank.getUsers().size()>=5){
								Constants.fameRanks.put(rank.getCategory(), rank.getRankType());
							}
							HashMap<String, String> urls =  new HashMap<String, String>();
							urls.put("weekUrl", rank.getWeekurl());
							urls.put("totalUrl", rank.getTotalurl());
							Constants.fameRankUrls.put(rank.getCategory(), urls);
						}
					}
				}
			}
			
			@Override
			public void resultLocal(java.util.ArrayList<FameRank> data) {
				
			}
		}).execute(url);
	}

}
