/*
 * Shows a two-column pull-to-refresh grid of StarPoint items for one WebTab. Each cell is a square
 * with a thumbnail and title, plus a play icon and duration for videos. Loading is done by
 * GetPagesTask from SquareBaseFragment, which fills the inherited datas list, while updateUI
 * overrides the base hook to end the spinner and redraw. Requests need webTab, set by newInstance
 * or restored in onCreate. Pull to refresh reloads from spid "0", scrolling near the end fetches
 * 20 more after the last item's id, and onDestroy cancels a running task.
 */
package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshGridView;
import com.solralix.x585.ContentActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.MediaEntity;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoListFragment extends SquareBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	public static final String TAG = "VideoListFragment";
	private PullToRefreshGridView refreshableGridView;
	private GridView videoGrid;
	/**
	 * Stays "0" and is passed on every reload, while paging passes the last item's id instead.
	 */
	private String spid = "0";
	private String type = "video";
	private WebTab webTab;
	/**
	 * Index sent with the refresh broadcast; -1 until newInstance sets it from the "index"
	 * argument.
	 */
	private int onActivityIndex = -1;
	
	/**
	 * Empty callback handed to every GetPagesTask started here.
	 */
	private SquareBaseFragment.OnAddFeed addFeed = new SquareBaseFragment.OnAddFeed() {
		
		@Override
		public void onGetFeed() {
			
		}
	};
	
	public static VideoListFragment newInstance(Bundle args){
		VideoListFragment f = new VideoListFragment();
		f.setArguments(args);
		// webTab and index go straight onto the new instance as well as into the arguments. Only
		// webTab is saved and restored across recreation.
		f.webTab = (WebTab)args.getSerializable("webtab");
		f.onActivityIndex = args.getInt("index");
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both branches start the first load with reload and local set; with saved state the
		// WebTab is taken from it first.
		if(savedInstanceState != null){
			webTab = (WebTab)savedInstanceState.getSerializable("webtab");
			request(spid, true, 20, true);
		}else{
			request(spid, true, 20, true);
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			outState.putSerializable("webtab", webTab);
		}
	}
	
	/**
	 * Starts a GetPagesTask for the tab's name and replaces the inherited task field. Does nothing
	 * without a webTab.
	 */
	private void request(String spid, boolean reload, int size, boolean local){
		if(webTab != null){
			task = new GetPagesTask(webTab.getName(), spid, reload, size, local, addFeed);
			task.executeA(new Void[]{null, null});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_list_fragment, null);
		refreshableGridView = (PullToRefreshGridView)view.findViewById(R.id.video_grid);
		
		refreshableGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull loads fresh, non-local data from spid "0", then sends a local
				// "refreshAction" broadcast with this tab's index and a true clear flag.
				request(spid, true, 20, false);
				
				Intent intent = new Intent("refreshAction");
				intent.putExtra("clear.top.bubble.index", onActivityIndex);
				intent.putExtra("clear_top_bubble_key", true);
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
			}
		});
		
		videoGrid = refreshableGridView.getRefreshableView();
		// Column width is half the screen width; each cell's size is set again in getView.
		videoGrid.setColumnWidth(SolraLixDragonApp.screenwidth / 2);
		videoGrid.setHorizontalSpacing(6);
		videoGrid.setAdapter(new VideoListAdapter());
		videoGrid.setOnItemClickListener(this);
		videoGrid.setOnScrollListener(this);
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Redraws the grid from datas on return, so changes made while paused show.
		super.onResume();
		((VideoListAdapter)videoGrid.getAdapter()).notifyDataSetChanged();
	}

	class VideoListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas==null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.video_list_item, null);
				holder = new Holder();
				holder.duringTime = (TextView) convertView
						.findViewById(R.id.video_item_during);
				holder.videoIcon = (ImageView) convertView
						.findViewById(R.id.video_icon);
				holder.videoInfo = (TextView) convertView
						.findViewById(R.id.video_item_info);
				holder.videoThumbs = (ImageView) convertView
						.findViewById(R.id.video_item_img);
				holder.videoItemParent = convertView.findViewById(R.id.video_item_layout);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}

			// Cells are square, half the screen width minus 10dp. The thumbnail takes the same
			// width and two-thirds of it in height using integer division: a width of 530 gives
			// 530/3 = 176, times 2 = 352.
			int size = SolraLixDragonApp.screenwidth / 2 - Utils.dip2px(SolraLixDragonApp.app, 10);
			holder.videoItemParent.getLayoutParams().width = size;
			holder.videoItemParent.getLayoutParams().height = size;

			FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)holder.videoThumbs.getLayoutParams();
			if(fl != null){
				fl.width = SolraLixDragonApp.screenwidth / 2 - Utils.dip2px(SolraLixDragonApp.app, 10);
				fl.height = (fl.width / 3) * 2;
				holder.videoThumbs.setLayoutParams(fl);
			}
			
			StarPoint starpoint = datas.get(position);
			holder.videoInfo.setText(starpoint.getTitle()); 
			// A StarPoint with videos shows the play icon, the first video's duration and a
			// thumbnail built from its first media file id at the thumbnail's size. Otherwise its
			// first photo at "300-250" is shown, or the image is cleared so a recycled cell does
			// not keep the previous picture.
			if(starpoint.getVideos().size() > 0){
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.duringTime.setVisibility(View.VISIBLE);
				MediaEntity me = (MediaEntity) starpoint.getVideos().get(0);
				if(me != null){
					holder.duringTime.setText(getShowTime(me.getTimes()));
					List<XFile> vFiles = me.getMediaDetails();
					if(vFiles != null && vFiles.size() > 0){
						String url = MiLaUtil.getPictureUrl(Long.parseLong(vFiles.get(0).getMid()), fl.width, fl.height, 2, 90, "jpg");
						Picasso.with(SolraLixDragonApp.app).load(url).into(holder.videoThumbs);
					}
				}
			} else {
				if(starpoint.getPhotos().size() > 0) {
					Picasso.with(SolraLixDragonApp.app).load(((XFile) starpoint.getPhotos().get(0)).getPicUrl("300-250")).into(holder.videoThumbs);
				} else {
					holder.videoThumbs.setImageBitmap(null);
				}
				holder.videoIcon.setVisibility(View.GONE);
				holder.duringTime.setVisibility(View.GONE);
			}

			return convertView;
		}
		
		/**
		 * Formats seconds as MM:SS, or HH:MM:SS from an hour up, zero-padding each part. Examples:
		 * 45 gives "00:45", 605 gives "10:05", 3725 gives "01:02:05", 3605 gives "01:00:05", and 0
		 * returns "00:00" directly.
		 */
		private String getShowTime(int time) {
			StringBuilder result = new StringBuilder("");
			if (time == 0)
				return "00:00";

			int hour = time / 60 / 60;
			int min = time / 60;
			int sec = time % 60;

			if (hour > 0) {
				if (hour < 10)
					result.append("0");
				result.append(hour).append(":");
				// Subtracting the hours makes min and sec the remainder within the hour.
				time = time - hour * 60 * 60;
				min = time / 60;
				sec = time % 60;
			}
			if (min > 0) {
				if (min < 10)
					result.append("0");
				result.append(min).append(":");
			}
			if(min <= 0){
				result.append("00:");
			}
			if (sec < 10) {
				result.append("0");
			}
			result.append(sec).append("");

			return result.toString();
		}
		
	}
	
	/**
	 * Caches a cell's child views in its tag so recycled cells skip findViewById.
	 */
	class Holder{
		private ImageView videoThumbs;
		private TextView videoInfo;
		private TextView duringTime;
		private ImageView videoIcon;
		private View videoItemParent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ContentActivity.class);
		// Grid positions map straight to datas indexes, and the StarPoint itself travels as the
		// "slm" extra.
		intent.putExtra("slm", datas.get(position));
		intent.putExtra("type", "video");
		startActivity(intent);
	}

	@Override
	public void updateUI(boolean reload, boolean local) {
		// Pulls and paging request with local false and end the spinner here. The onCreate and
		// refresh() loads use true and skip it, and the grid redraws either way.
		if(refreshableGridView != null && !local){
			refreshableGridView.onRefreshComplete();
		}
		if(videoGrid != null){
			((VideoListAdapter)videoGrid.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked on every scroll state change. Paging needs the first visible position above 1,
		// the last visible position within 7 of the end, more than 13 items and no running task.
		// Example: 40 items gives a threshold of 33, so seeing position 33 or later loads 20 more
		// after the last item's id, appended with reload false.
		int pos = view.getLastVisiblePosition();
		int total = view.getCount();
		int first = view.getFirstVisiblePosition();
		int needLoadCount = total - 7;
		if(first > 1 && pos >= needLoadCount && needLoadCount > 6 && task.getStatus() != AsyncTask.Status.RUNNING){
			task = new GetPagesTask(webTab.getName(), datas.get(datas.size() - 1).getId(), false, 20, false, addFeed);
			task.executeA(new Void[]{null, null});
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(refreshableGridView!=null){
			refreshableGridView.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A still-running task gets the current activity through setAct, is cancelled and dropped.
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
			task.setAct(getActivity());
			task.cancel(true);
			task = null;
		}
	}

	@Override
	public void refresh() {
		// Reloads from the top with local set, the same request onCreate makes.
		Log.i(TAG, "tag:" + webTab.getTagtype());
		request(spid, true, 20, true);		
	}
}
