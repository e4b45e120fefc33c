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

import com.solralix.x585.HotGroupListActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.NewGroupListAdapter;
import com.solralix.x585.entity.FtuanConversation;
import com.solralix.x585.entity.FtuanNewsConversation;
import com.solralix.x585.http.task.GetAllMyFollowGroupTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The fan groups (饭团) the user follows, each with its latest message and unread count, under a
 * row that opens the hot groups. "title" shows the title bar (it is hidden as a square tab), and
 * "ismain" marks the main app, whose rows name the group's app.
 */
public class NewGroupListFragment extends Fragment {

	private boolean showTitle;
	private boolean isMain;
	private List<FtuanConversation> groups = new ArrayList<FtuanConversation>();
	private NewGroupListAdapter adapter;
	private TextView emptyView;

	public NewGroupListFragment() {
	}

	public NewGroupListFragment(Bundle bundle) {
		setArguments(bundle);
	}

	public static NewGroupListFragment newInstance(Bundle bundle) {
		return new NewGroupListFragment(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			showTitle = getArguments().getBoolean("title");
			isMain = getArguments().getBoolean("ismain");
		}
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(newMessageReceiver,
				new IntentFilter("fantuannew"));
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateReceiver,
				new IntentFilter("com.solralix.group.update.action"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newgrouplistframent, container, false);
		view.findViewById(R.id.home_timeline_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
		emptyView = (TextView) view.findViewById(R.id.textview_no_group);
		ListView listView = (ListView) view.findViewById(R.id.main_group_listView);
		View header = inflater.inflate(R.layout.newgroup_listview_heard, listView, false);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HotGroupListActivity.class));
			}
		});
		listView.addHeaderView(header, null, false);
		adapter = new NewGroupListAdapter(getActivity(), groups, 0, isMain);
		listView.setAdapter(adapter);
		request();
		return view;
	}

	private void request() {
		new GetAllMyFollowGroupTask(new GetAllMyFollowGroupTask.GetMyGroupListListener() {
			@Override
			public void onPostMyGroupList(List<FtuanConversation> result) {
				groups.clear();
				groups.addAll(result);
				copyUnread();
				if (emptyView != null) {
					emptyView.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
				}
			}
		}).executeA(null, null);
	}

	/** Takes each group's unread count from the news that FanTuanService keeps in GroupListFragment.ftuanMap. */
	private void copyUnread() {
		for (FtuanConversation group : groups) {
			FtuanNewsConversation news = GroupListFragment.ftuanMap.get(String.valueOf(group.getFtuan().getId()));
			if (news != null) {
				group.setUnreadCount(news.getUnreadCount());
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			copyUnread();
		}
	};

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			request();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(newMessageReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateReceiver);
	}
}
