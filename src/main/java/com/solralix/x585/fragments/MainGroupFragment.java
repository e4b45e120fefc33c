/*
 * Lists the groups the user has joined under a search header, showing a text in place of the list
 * when there are none. request runs GetAllMyFollowGroupTask and copies its result into groups, the
 * list the adapter reads; it is called when the view is built, on a pull and on an update
 * broadcast. While resumed, the fragment runs FanTuanService and listens for new and sent
 * messages, which replace the latest letter and unread count of matching groups in place. The
 * update receiver lives from onCreate to onDestroy, the message receivers only from onResume to
 * onPause.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.service.FanTuanService;
import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.MainSearchActivity;
import com.solralix.x585.R;
import com.solralix.x585.adapter.GroupListAdapter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.Fmessage;
import com.solralix.x585.entity.FtuanConversation;
import com.solralix.x585.entity.FtuanNewsConversation;
import com.solralix.x585.http.task.GetAllMyFollowGroupTask;

import java.util.List;

public class MainGroupFragment extends Fragment{
	//头布局
	private View headerView;
	//搜索框
	private View searchView;
	//标题栏
	private TextView titleView;
	//没有加入饭团时的提示
	private TextView textView;
	//饭团列表
	private ListView groupListView;
	//自定义上下拉刷新列表
	private PullToRefreshListView listView;
	//数据源
	private List<FtuanConversation> groups = new ArrayList<FtuanConversation>();
	GroupListAdapter adapter;
	//数据请求类
	private GetAllMyFollowGroupTask mTask;
	public static MainGroupFragment instance(){
		return new MainGroupFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered once here and released in onDestroy.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateReveiver, 
      			new IntentFilter("com.solralix.group.update.action"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_group_fragment, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.main_group_listView);
		textView = (TextView) view.findViewById(R.id.textview_no_group);
		headerView = inflater.inflate(R.layout.main_group_list_header, null);
		searchView = headerView.findViewById(R.id.ftangeditor);
		// Opens the search screen with index 2 in the extras.
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainSearchActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
			}
		});
		titleView = (TextView) headerView.findViewById(R.id.group_icon);
		titleView.setBackgroundResource(R.drawable.my_group_icon);
		titleView.setText(R.string.my_group_text);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				request();
			}
		});
		groupListView = listView.getRefreshableView();
		// The header is not selectable and is added before init sets the adapter, which older
		// ListView versions require.
		groupListView.addHeaderView(headerView, null, false);
		init();
		return view;
	}

	private void init(){
		// groups survives view rebuilds, so the empty-state text is set up front only when nothing
		// has been loaded yet.
		if (groups.size()==0) {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}
		adapter = new GroupListAdapter(groups, getActivity());
		groupListView.setAdapter(adapter);
		request();
	}

	private void request(){
		mTask = new GetAllMyFollowGroupTask(new GetAllMyFollowGroupTask.GetMyGroupListListener() {
			@Override
			public void onPostMyGroupList(List<FtuanConversation> groups) {
				listView.onRefreshComplete();
				// The parameter shadows the field, hence MainGroupFragment.this.groups for the
				// copy.
				MainGroupFragment.this.groups.clear();
				MainGroupFragment.this.groups.addAll(groups);
				adapter.notifyDataSetChanged();
				// Switches between the list and the empty text after each load.
				if (groups.size()==0) {
					listView.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
				}
			}
		});
		mTask.executeA(null,null);
	}

	@Override
	public void onPause() {
		// Stops the service and drops both message receivers; onResume starts and registers them
		// again, so they are active only while the fragment is resumed.
		super.onPause();
		Intent intent = new Intent(getActivity(), FanTuanService.class);
		getActivity().stopService(intent);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(newMessageReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(sendReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = new Intent(getActivity(), FanTuanService.class);
		// Starts the service with main_app set to true before listening for its broadcasts.
		intent.putExtra("main_app", true);
		getActivity().startService(intent);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(newMessageReceiver, 
      			new IntentFilter("fantuannew"));
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(sendReceiver, 
      			new IntentFilter("tuan_new_send_string"));
	}
	
	BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (groups.size()>0) {
				for(int i =0;i<groups.size();i++){
					// Looks up each group's conversation in GroupListFragment.ftuanMap, keyed by
					// the group id as a string.
					String ftidKey = String.valueOf(groups.get(i).getFtuan().getId());
					FtuanNewsConversation fnc = GroupListFragment.ftuanMap.get(ftidKey);
					if(fnc != null){
						// Uses only the first message and its first letter; a group whose entry
						// has no letters keeps its current preview and unread count.
						Fmessage fmessage = fnc.getMessages().get(0);
						if(GroupListFragment.ftuanMap.containsKey(ftidKey) && fmessage.getLetters()!= null && fmessage.getLetters().size()>0){
							groups.get(i).setUnreadCount(GroupListFragment.ftuanMap.get(ftidKey).getUnreadCount());
							groups.get(i).getFmessage().getLetters().clear();
							groups.get(i).getFmessage().getLetters().add(fmessage.getLetters().get(0));
						}
					}
				}
				adapter.notifyDataSetChanged();
				// groups is non-empty inside this branch, so the list is always shown here.
				if (groups.size()==0) {
					listView.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
				}
			}
		}
	};
	
	BroadcastReceiver sendReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Carries the conversation just sent; its ftid is matched case-insensitively against
			// each group id.
			FtuanNewsConversation userLetters = (FtuanNewsConversation) intent.getSerializableExtra("tuan_new_send_string");
			if (groups.size()>0) {
				for(int i =0;i<groups.size();i++){
					if(userLetters.getFtid().equalsIgnoreCase(String.valueOf(groups.get(i).getFtuan().getId()))){
						Fmessage fmessage = userLetters.getMessages().get(0);
						// The matching group's preview is replaced by the first letter of the
						// first sent message.
						groups.get(i).getFmessage().getLetters().clear();
						groups.get(i).getFmessage().getLetters().add(fmessage.getLetters().get(0));
					}
				}
				adapter.notifyDataSetChanged();
				if (groups.size()==0) {
					listView.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
				}
			}
		}
	};
	private BroadcastReceiver updateReveiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole list from the task on any update broadcast.
			request();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateReveiver);
	}
}
