/*
 * Shows one user's favorites grouped by day in an expandable list, and loads more pages when
 * scrolling reaches the bottom. The user comes from the uid and nick extras. Viewing someone
 * else's list shows a VIP prompt unless the viewer is VIP or the build is international. getDays
 * loads the first page from offset 0, and a local update broadcast reloads it; a scroll to the end
 * requests the next page at offset datas.size(). Both MyFavTask callbacks feed setDays or
 * noFavData, which change the datas list that the adapter reads.
 */
package com.solralix.x585;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.adapter.ExpandableFavAdapter;
import com.solralix.x585.entity.Collects;
import com.solralix.x585.entity.DayCollects;
import com.solralix.x585.fragments.BuyVipFragment;
import com.solralix.x585.http.task.MyFavTask;
import com.solralix.x585.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends AnalyticBaseActivity{
	
	public static final String UPDATE_ACTION = "com.solralix.update.action";
	/**
	 * The adapter holds this same list, so it is cleared and appended in place and never replaced.
	 */
	private List<DayCollects> datas = new ArrayList<DayCollects>();
	ExpandableListView favListView;
	ExpandableFavAdapter favAdapter;
	View footerView;
	private String uid;
	private String nick;
	View vipLayout;
	/**
	 * Most recent request; the scroll listener starts no new request while this one is running.
	 */
	private MyFavTask task;
	/**
	 * Last page result. Its getTotalpoint limits paging, and no further page loads until it is
	 * set.
	 */
	private Collects collects;
	
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			getDays(false);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateReceiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.fav_layout);
		// uid must be present, because initViews calls equals on it.
		uid = getIntent().getStringExtra("uid");
		nick = getIntent().getStringExtra("nick");
		initViews();	
		getDays(false);
		
		// Registered after the first load starts; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateReceiver, new IntentFilter(UPDATE_ACTION));
	}

	private void initViews(){
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView)findViewById(R.id.title);
		favListView = (ExpandableListView)findViewById(R.id.fav_list);
		footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.foot_view, null);
		((TextView)footerView.findViewById(R.id.comment_footer_tip)).setText(R.string.loading_fav);
		// Your own favorites keep the loading text; someone else's get the nick in the title and
		// the no_fav footer text.
		if(uid.equals(SolraLixDragonApp.user.getId())){
			title.setText(R.string.my_fav);
			((TextView)footerView.findViewById(R.id.comment_footer_tip)).setText(R.string.loading_fav);
		}else{
			WidgetUtils.setEmojiText(title, SolraLixDragonApp.app.getString(R.string.someone_fav).replace("$var", nick));
			((TextView)footerView.findViewById(R.id.comment_footer_tip)).setText(R.string.no_fav);
		}
		
		favListView.addFooterView(footerView);
		
		favAdapter = new ExpandableFavAdapter(getApplicationContext(), datas, uid);
		favListView.setAdapter(favAdapter);
		favListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
						view.getCount() - 1 == view.getLastVisiblePosition()){//滑到底部刷新
					if(task.getStatus()==AsyncTask.Status.RUNNING){
						return;
					}
					// More pages load only while fewer days are held than the total: with 20 held
					// out of 35, the next request starts at offset 20. Only your own favorites, or
					// a VIP viewer, can page further.
					if(collects != null && datas.size()<collects.getTotalpoint()){
						if(uid.equals(SolraLixDragonApp.user.getId())||SolraLixDragonApp.user.getVip() == 1){
							task = new MyFavTask(datas.size()+"", true, new MyFavTask.GetDaysCallBack() {
								@Override
								public void noData(boolean loadmore) {
									noFavData(loadmore);
								}
								@Override	
								public void getDays(Collects collects,boolean loadmore) {
									setDays(collects,loadmore);
								}
							}, FavActivity.this, uid);
							task.executeA(null,null);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		vipLayout = findViewById(R.id.vip_layout);

		// The banner appears only for someone else's favorites seen by a non-VIP user in a
		// non-international build; its close button hides it for this screen only.
		if(!uid.equals(SolraLixDragonApp.user.getId())&&SolraLixDragonApp.user.getVip() != 1
				&&!SolraLixDragonApp.internationalVersion){
			vipLayout.setVisibility(View.VISIBLE);
			String text = SolraLixDragonApp.app.getString(R.string.vip_canall_fav);
			TextView vipText = (TextView) findViewById(R.id.vip_text);
			vipText.setText(text);
			(findViewById(R.id.become_vip)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytic.onAnalyticEvent("VIP_from_visitLike");
					Intent intent = new Intent(FavActivity.this,StubActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", BuyVipFragment.class);
					startActivity(intent);
				}
			});
			(findViewById(R.id.close_vip_layout)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vipLayout.setVisibility(View.GONE);
				}
			});
		}else{
			vipLayout.setVisibility(View.GONE);
		}
	
		// Expands the groups that exist now; setDays repeats this after each load so that new
		// groups open too.
		expandGroup();
		
	}
	
	private void getDays(boolean loadmore){
		task = new MyFavTask("0", loadmore, new MyFavTask.GetDaysCallBack() {
			@Override
			public void noData(boolean loadmore) {
				noFavData(loadmore);

			}
			@Override
			public void getDays(Collects collects,boolean loadmore) {
				setDays(collects,loadmore);
			}
		}, this, uid);
		task.executeA(null,null);
	}
	
	private void setDays(Collects collects,boolean loadmore){
		this.collects = collects;
		// A first-page result replaces the list and a load-more result appends to it. The footer
		// is removed once any day exists, so its text stops showing.
		if(!loadmore){
			datas.clear();
		}
		datas.addAll(collects.getDayCollects());
		if(datas.size()>0){
			favListView.removeFooterView(footerView);
		}
		favAdapter.notifyDataSetChanged();
		expandGroup();
	}
	
	private void noFavData(boolean loadmore){
		// An empty load-more result changes nothing; an empty first page clears the list and puts
		// the fav_rec text in the footer.
		if(!loadmore){
			datas.clear();
			favAdapter.notifyDataSetChanged();
			((TextView)footerView.findViewById(R.id.comment_footer_tip)).setText(R.string.fav_rec);
		}
	}
	
	private void expandGroup(){
		for (int i = 0; i < favAdapter.getGroupCount() ; i++) {
			favListView.expandGroup(i);
		}
	}
}
