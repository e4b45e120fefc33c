/*
 * Shows a pull-to-refresh list of posts, either fixed to one channel or with a drop-down of
 * channels the user can switch between. Every load goes through request, which starts a
 * FtangListTask and, in its callback, fills the shared data and channels lists that the two
 * adapters read. Paging is driven by the scroll listener, which passes the id of the last loaded
 * item and stops once data holds the total given with the latest result. Two local broadcast
 * receivers, registered in onCreate and released in onDestroy, patch a single post's counts in
 * place and update the title text.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.widget.TitleStyleView;
import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.PublishFtangActivity;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.adapter.FtangListAdapter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.FtangListValue;
import com.solralix.x585.entity.FtangTagItem;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.http.task.FtangListTask;
import com.solralix.x585.utils.dLog;

import java.util.List;

public class MainFtangFragment extends SquareBaseFragment {
	private ListView listView;
	private PullToRefreshListView refreshView;
	private FtangListTask task;
	private FtangListAdapter mAdapter;
	/**
	 * Channel entries for the drop-down, filled from the default items plus the tags of the first
	 * result, or replaced from the app-wide tag list the first time the drop-down opens.
	 */
	private List<FtangTagItem> channels = new ArrayList<>();
	/**
	 * Posts shown by mAdapter; cleared on each fresh load and appended to when paging.
	 */
	private List<StarPoint> data = new ArrayList<>();  
	private View mTitleView;
	ChannelsAdapter mChannelAdapter;
	private View mSelectView;
	private TextView mTitleText;
	/**
	 * Tracks which rotation the arrow icon played last, so each tap on the channel name alternates
	 * between the two animations.
	 */
	private boolean isBack = false;
	private boolean mIsShowTitle = false;
	private boolean mIsShowChannel = false;

	private TitleStyleView styleView;
	private View animationView;
	private TextView channelView;
	private ListView channelsListView;
	/**
	 * Total item count from the latest result; paging stops once data holds this many.
	 */
	private int total;
	/**
	 * Channel id sent with each request made from the view; changed when a channel is picked from
	 * the drop-down.
	 */
	private int ftagid;
	/**
	 * True when a channel name was passed in, meaning the fragment is fixed to that channel.
	 */
	private boolean isHidden;
	private String channelName;

	public MainFtangFragment() {

	}

	/**
	 * Reads the options from the bundle at construction and keeps it as the arguments, which
	 * onCreate reads again for a fragment rebuilt by the system. A non-null "ftagname" fixes the
	 * fragment to that channel: the channel bar is hidden and the name is shown as the title.
	 */
	public MainFtangFragment(Bundle bundle){
		mIsShowTitle = bundle.getBoolean("title");
		mIsShowChannel = bundle.getBoolean("channel");
		ftagid = bundle.getInt("ftagid");
		String channel = bundle.getString("ftagname");
		if (channel!=null) {
			isHidden = true;
		}
		channelName = channel;
		setArguments(bundle);
	}
	public static MainFtangFragment newInstance(Bundle bundle){
		MainFtangFragment fragment = new MainFtangFragment(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment rebuilt through the empty constructor reads its options back from its arguments.
		if (getArguments() != null) {
			mIsShowTitle = getArguments().getBoolean("title");
			mIsShowChannel = getArguments().getBoolean("channel");
			ftagid = getArguments().getInt("ftagid");
			channelName = getArguments().getString("ftagname");
			isHidden = channelName != null;
		}
		// A fixed-channel fragment starts loading here, before its view exists, with loadLocal set
		// so the result replaces data.
		if (isHidden) {
			request(false, "0", ftagid, true);
		}
		// Both receivers stay registered for the fragment's whole life until onDestroy, not just
		// while its view exists.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateLocalDataReceiver, new IntentFilter("com.solralix.updatelocal.data"));
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(refreshTitle, new IntentFilter("com.solralix.ftangweb"));
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_ftang_fragment, null);


		mTitleView = view.findViewById(R.id.ftang_title_view);
		mSelectView = view.findViewById(R.id.mainftang_selected);
		mTitleText = (TextView) view.findViewById(R.id.home_timeline_title);
		refreshView = (PullToRefreshListView) view.findViewById(R.id.user_timeline_listview);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull always reloads the first page of the current channel, replacing data.
				request(false, "0", ftagid, false);
				// Resets the unread count kept under this key to zero, then sends a global
				// broadcast announcing the change.
				SolraLixDragonApp.unreadNewsCount.put("\u996d\u5802", 0);
				Intent intent = new Intent("newnum.refresh");
				SolraLixDragonApp.app.sendBroadcast(intent);
			}
		});
		listView = refreshView.getRefreshableView();
		TextView textView = (TextView) view.findViewById(R.id.mainftang_title);
		styleView = (TitleStyleView) view.findViewById(R.id.title_layout);
		animationView = view.findViewById(R.id.tl_fanshome_icon);
		channelView  = (TextView) view.findViewById(R.id.channel_name);
		channelActionBar  = view.findViewById(R.id.channel_actionbar);
		final Animation animation = AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.tl_fanshome_rotate);
		final Animation animationBack = AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.tl_fanshome_rotateback);
		// In fixed-channel mode the channel switcher is hidden and the channel name becomes the
		// visible title.
		if (isHidden) {
			channelActionBar.setVisibility(View.GONE);
			textView.setText(channelName);
			styleView.setVisibility(View.VISIBLE);
		}
		// Both flags hide a part when true: the channel flag hides the selector view, the title
		// flag hides the title view.
		if (mIsShowChannel) {
			mSelectView.setVisibility(View.GONE);
		}
		if (mIsShowTitle) {
			mTitleView.setVisibility(View.GONE);
		}	
		channelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//处理动画，点击时上下滚动
				if (!isBack) {
					animationView.startAnimation(animation);
					isBack = true;
				} else {
					animationView.startAnimation(animationBack);
					isBack = false;
				}
				//Channel切换处理
				setChannels();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The local total shadows the field, which is why the check below reads
				// MainFtangFragment.this.total.
				int pos= listView.getLastVisiblePosition();  
				int total=listView.getCount();  
				int first = listView.getFirstVisiblePosition();
				// Loads the next page only when the list is scrolled away from the top, the last
				// row is visible, no task is running and fewer items are held than the total. For
				// example, with 20 of 50 items loaded and the last row on screen, the request
				// passes the 20th item's id as the paging cursor.
				if(first > 0 && pos==total-1 && (task.getStatus()!=AsyncTask.Status.RUNNING) && data.size()<MainFtangFragment.this.total){   
					request(true, data.get(data.size()-1).getId(), ftagid, false);
				}   
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});


		// The adapter is given the same data list that request fills, so notifyDataSetChanged is
		// enough to show new results.
		mAdapter = new FtangListAdapter(getActivity(), data);
		listView.setAdapter(mAdapter);

		channelsListView = (ListView) view.findViewById(R.id.user_channels_listview);
		channelsListView.setFooterDividersEnabled(true);

		view.findViewById(R.id.publish).setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opening the publish screen is handed to LoginHelper as a callback rather than
				// started directly.
				LoginHelper.login(getActivity(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PublishFtangActivity.class);
						startActivity(intent);
					}
				});
			}
		});

		//获取下单购买数据
		if(SquareActivity.mShowOrderToBuy){
			// Loads with channel id 0 and loadLocal set, independent of the current ftagid.
			request(false, "0", 0, true);
		}

		return view;
	}

	private void setChannels(){
		//切换频道列表的显示
		if (channelsListView.getVisibility()==View.VISIBLE) {
			channelsListView.setVisibility(View.GONE);
		}else{
			channelsListView.setVisibility(View.VISIBLE);
		}
		// The listener is set again on every toggle; it reads channels and sets ftagid at click
		// time.
		channelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a channel closes the drop-down, shows the name, reloads page one for
				// that id and scrolls the post list back to the top.
				channelsListView.setVisibility(View.GONE);
				channelView.setText(channels.get(position).getName());
				ftagid = channels.get(position).getId();
				request(false, "0", ftagid, false);
				listView.setSelection(0);
			}
		});
		// Only the first opening installs the adapter and replaces channels with the app-wide tag
		// list; later openings keep whatever channels holds.
		if (mChannelAdapter==null) {
			mChannelAdapter = new ChannelsAdapter();
			channelsListView.setAdapter(mChannelAdapter);
			channels.clear();
			channels.addAll(SolraLixDragonApp.ftangTags);
			mChannelAdapter.notifyDataSetChanged();
		}
		mChannelAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateUI(boolean reload, boolean local) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Each call replaces task, which the scroll listener checks to avoid a second page load while
	 * one runs. loadmore chooses between appending and replacing, and spid is the paging cursor,
	 * "0" for the first page.
	 */
	public void request(boolean loadmore, String spid, int ftagId, boolean loadLocal){
		task = new FtangListTask(spid, ftagId, loadmore, loadLocal, new FtangListTask.GetFangListListener() {
			@Override
			public void onPostFangList(FtangListValue value, boolean loadmore) {
				if (value.getStarPoints().size() == 0 && !loadmore) {
					dLog.i("get_fail_tag", getClass().getName()+" request()");
				}
				// Local loads always replace data, even when marked as loadmore.
				if (!loadmore || loadLocal) {
					data.clear();
				}
				// total is overwritten by every result, paged ones included.
				total = value.getTotal();
				data.addAll(value.getStarPoints());
				// Channels are filled from a result only while empty, so later results leave the
				// drop-down as it is.
				if (channels.size()==0) {
					channels.addAll(FtangTagItem.getDefaultItems());
					channels.addAll(value.getTags());
					if (mChannelAdapter!=null) {
						mChannelAdapter.notifyDataSetChanged();
					}
				}
				if (mAdapter!=null) {
					mAdapter.notifyDataSetChanged();
				}
				// Stops the pull indicator whether or not this load came from a pull.
				refreshView.onRefreshComplete();
			}
			@Override
			public void onError() {
				// On failure data is left as it was; only a toast and a log entry are produced.
				Toast.makeText(SolraLixDragonApp.app, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				dLog.i("error_log","mainFangtan_Error()_error_log");
			}
		});
		task.execute(null,null);
	}
	/**
	 * Lists the names in channels; getItem and getItemId both return the position, so the click
	 * handler looks entries up in channels itself.
	 */
	class ChannelsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return channels.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemName;
			// Reused rows keep their TextView in the view tag, avoiding another findViewById.
			if (convertView==null) {
				convertView = LayoutInflater.from(SolraLixDragonApp.app).inflate(R.layout.ftang_channels_item, null);
				itemName = (TextView) convertView.findViewById(R.id.channel_name);
				convertView.setTag(itemName);
			}else{
				itemName = (TextView) convertView.getTag();
			}
			itemName.setText(channels.get(position).getName());
			return convertView;
		}
	}

	@Override
	public void refresh() {
		
	}
	/**
	 * Patches one post in place after a change made elsewhere, using the list index carried in the
	 * intent.
	 */
	private BroadcastReceiver updateLocalDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int index = intent.getIntExtra("index", -1);
			// Ignores intents without an index or with one past the end of data.
			if (index!=-1&&index<data.size()) {
				int commentCount = intent.getIntExtra("c_count", 0);
				data.get(index).setCommentCount(commentCount);
				int flowerCount = intent.getIntExtra("f_count", 0);
				// The up count only rises here; an equal or lower count leaves the count and the
				// supporter list untouched, though the comment count above is still set.
				if (flowerCount>data.get(index).getUpCount()) {
					data.get(index).setUpCount(flowerCount);
					//更新本地支持过我的用户列表
					if (data.get(index).getSupporterCount()!=0) {
						// With existing supporters, the current user is moved to the front if
						// already listed, or added at the front and counted if not. For example,
						// [A, B] with count 2 and the user B becomes [B, A] with the count still
						// 2.
						int uIndex = -1;
						for (int i = 0; i < data.get(index).getLastSupportUsers().size(); i++) {
							if (data.get(index).getLastSupportUsers().get(i).getId().equals(SolraLixDragonApp.user.getId())) {
								uIndex = i;
								break;
							}
						}
						if (uIndex!=-1) {
							data.get(index).getLastSupportUsers().remove(uIndex);
						}else{
							data.get(index).setSupporterCount(data.get(index).getSupporterCount() + 1);
						}
						data.get(index).getLastSupportUsers().add(0, SolraLixDragonApp.user);
					}else{
						// With no supporters yet, the user becomes the only entry and the count
						// goes up by one.
						data.get(index).getLastSupportUsers().add(SolraLixDragonApp.user);
						data.get(index).setSupporterCount(data.get(index).getSupporterCount() + 1);
					}
				}
				if (mAdapter!=null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Sets the title from SquareActivity's mFtangWeb when its broadcast arrives.
	 */
	BroadcastReceiver refreshTitle = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solralix.ftangweb".equals(action)) {
				mTitleText.setText(SquareActivity.mFtangWeb.getShowName());
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the two receivers registered in onCreate.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateLocalDataReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(refreshTitle);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends any running pull indicator when the view is torn down.
		if (refreshView!=null) {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * The channel selector bar, hidden in fixed-channel mode.
	 */
	private View channelActionBar;
}
