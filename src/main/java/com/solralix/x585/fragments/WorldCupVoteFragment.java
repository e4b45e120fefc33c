/*
 * Shows votes in a pull-to-refresh expandable list with two groups, fetched by GetVoteListTask. A
 * pull refresh or the first view load replaces every group. Scrolling to the bottom asks for more
 * of group 1, starting at its current size. A local broadcast on UPDATE_VOTE_ACTION swaps a vote
 * in group 0 by its vid. The receiver lives from onCreate to onDestroy, across view recreation,
 * while the task is cancelled in onDestroyView.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.VoteListAdapter;
import com.solralix.x585.entity.Vote;
import com.solralix.x585.http.task.GetVoteListTask;

import java.util.ArrayList;
import java.util.List;

public class WorldCupVoteFragment extends Fragment {

	/**
	 * The adapter is built on this same list object and it is never reassigned. Changing it in
	 * place and then calling notifyDataSetChanged is how every update reaches the screen.
	 */
	List<List<Vote>> groupVotes = new ArrayList<List<Vote>>();

	VoteListAdapter mAdapter;

	ExpandableListView expandableListView;

	PullToRefreshExpandableListView pullToRefrshView;
	
	/**
	 * Intents on this action carry a long "vid" extra and a serializable "vote" extra that
	 * replaces the matching entry.
	 */
	public static final String UPDATE_VOTE_ACTION = "com.solralix.update_vote_action";
	
	/**
	 * Holds the newest request. The scroll listener reads its status to avoid overlapping loads,
	 * and onDestroyView cancels it.
	 */
	GetVoteListTask mTask;

	public static WorldCupVoteFragment newInstance() {
		WorldCupVoteFragment wFragment = new WorldCupVoteFragment();
		return wFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.worldcup_vote, null);
		pullToRefrshView = (PullToRefreshExpandableListView) view
				.findViewById(R.id.vote_list);
		pullToRefrshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						request(-1, 0, false);
					}
				});
		// The listener uses mAdapter and expandableListView, which are only set below, so results
		// must not be delivered before this method returns.
		request(-1, 0, false);

		expandableListView = pullToRefrshView.getRefreshableView();
		mAdapter = new VoteListAdapter(groupVotes, getActivity());
		expandableListView.setAdapter(mAdapter);
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is SCROLL_STATE_IDLE, so paging is checked only once scrolling has stopped on
				// the last row.
				if (scrollState == 0) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// load more only when the second group holds a full page
						if (groupVotes.size() < 2
								|| groupVotes.get(1) == null
								|| groupVotes.get(1).size() == 0
								|| groupVotes.get(1).size() < 20) {
							return;
						}
						// For example, with 20 votes already in group 1 this calls request(0, 20,
						// true) to fetch from offset 20, unless an earlier request is still
						// running.
						if (mTask.getStatus() != AsyncTask.Status.RUNNING) {
							request(0, groupVotes.get(1).size(), true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// At this point the adapter is usually still empty. The real expansion happens again in
		// onPostVoteList.
		expandGroup();
		return view;
	}

	/**
	 * New groups show collapsed, so every group is expanded again after each data change.
	 */
	private void expandGroup() {
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * Note the argument order: expStart goes first to the task and curSize second. A refresh
	 * passes (-1, 0).
	 */
	private void request(int curSize, int expStart, final boolean loadmore) {
		mTask = new GetVoteListTask(expStart, curSize, loadmore,
				new GetVoteListTask.GetVoteListListener() {

					@Override
					public void onPostVoteList(List<List<Vote>> votes,
							boolean loadmore) {
						// A refresh notifies right after clearing, so the old rows disappear even
						// when nothing new arrives. The result must hold at least two lists.
						if (!loadmore) {
							groupVotes.clear();
							mAdapter.notifyDataSetChanged();
							if (votes.get(0).size() == 0
									&& votes.get(1).size() == 0) {
								Toast.makeText(SolraLixDragonApp.app,
										R.string.no_data, Toast.LENGTH_SHORT)
										.show();
							} else {
								groupVotes.addAll(votes);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// Load-more merges only group 1 of the result; its group 0 is ignored.
							if (votes.get(1).size() == 0) {
								Toast.makeText(SolraLixDragonApp.app,
										R.string.no_more_data, Toast.LENGTH_SHORT)
										.show();
							} else {
								groupVotes.get(1).addAll(votes.get(1));
								mAdapter.notifyDataSetChanged();
							}
						}
						// Both branches re-expand the groups and stop the pull indicator.
						expandGroup();
						pullToRefrshView.onRefreshComplete();
					}

					@Override
					public void onError() {
						Toast.makeText(SolraLixDragonApp.app,
								R.string.get_data_fail, Toast.LENGTH_SHORT)
								.show();
						// On failure the current rows are kept and only the indicator is reset.
						pullToRefrshView.onRefreshComplete();
					}
				});

		mTask.executeA(null, null);
	}
	
	 @Override
	public void onDestroyView() {
		super.onDestroyView();
		pullToRefrshView.onRefreshComplete();
		if (mTask != null) {
			mTask.cancel(true);
		}
	}
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateReceiver, new IntentFilter(UPDATE_VOTE_ACTION));
	}
	 
	 @Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateReceiver);
	}
	 
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			long vid = intent.getLongExtra("vid", 0);
			Vote vote = (Vote) intent.getSerializableExtra("vote");
			if (groupVotes.isEmpty()) {
				return;
			}
			// Only group 0 is searched, and every vote with that vid is replaced, not just the
			// first.
			for (int i = 0; i < groupVotes.get(0).size(); i++) {
				
				if (vid ==groupVotes.get(0).get(i).getVid() ) {
					groupVotes.get(0).set(i, vote);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
}
