/*
 * Shows a paged list of hot groups. The list starts from a "hotgroup" extra, or from a first fetch
 * when that extra is empty. mStart always equals the number of groups loaded so far and is passed
 * as the offset of the next GetHotGroupTask. When scrolling stops or goes idle with the last row
 * visible, the next page is requested. Paging stops once a page returns fewer than 20 groups.
 */
package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.adapter.HotGroupAdapter;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.http.task.GetHotGroupTask;

import java.util.ArrayList;
import java.util.List;

public class HotGroupListActivity extends AnalyticBaseActivity {

	private ListView mListView;
	private HotGroupAdapter mAdapter;
	/**
	 * The adapter holds this same list, so appending to it and calling notifyDataSetChanged
	 * refreshes the view.
	 */
	private List<Ftuan> mFtuans = new ArrayList<Ftuan>();
	private GetHotGroupTask mGetHotGroupTask;
	private int mStart = 0;
	/**
	 * Cleared after the first short page and never set again, which ends all further loading.
	 */
	private boolean mIsGet = true;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.hotgrouplist);
		mListView = (ListView) findViewById(R.id.hotgrouplist_listview);
		Intent intent = getIntent();
		// The extra is read twice; a missing extra leaves the list empty and triggers the first
		// fetch below.
		if ((List<Ftuan>) intent.getSerializableExtra("hotgroup") != null)
			mFtuans.addAll((List<Ftuan>) intent.getSerializableExtra("hotgroup"));
		mAdapter = new HotGroupAdapter(HotGroupListActivity.this, mFtuans);
		mListView.setAdapter(mAdapter);
		// With 20 groups passed in, the next page starts at offset 20.
		mStart = mFtuans.size();
		if (mFtuans.size() == 0) {
			mGetHotGroupTask = new GetHotGroupTask(new GetHotGroupTask.HotGroupListen() {

				@Override
				public void onPost(List<Ftuan> ftuan) {
					// a page with fewer than 20 groups is the last one
					if (ftuan.size() < 20) {
						mIsGet = false;
					}
					mFtuans.addAll(ftuan);
					mAdapter.notifyDataSetChanged();
					// The next offset follows the list size. After pages of 20 and 7, mStart is 27
					// and mIsGet is false.
					mStart = mFtuans.size();

				}
			}, mStart);
			mGetHotGroupTask.execute();
		}

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading is skipped during a fling and checked only when scrolling settles or is
				// touched.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

				} else {
					// True when the last adapter row is on screen; for example, with a count of 27
					// that is position 26.
					if (view.getCount() - 1 == view.getLastVisiblePosition()) {
						// Only one page request may run at a time, so repeated scroll events do
						// not fetch the same offset twice.
						if (mGetHotGroupTask == null || mGetHotGroupTask.getStatus() != AsyncTask.Status.RUNNING) {
							if (mIsGet) {
								mGetHotGroupTask = new GetHotGroupTask(new GetHotGroupTask.HotGroupListen() {

									@Override
									public void onPost(List<Ftuan> ftuan) {
										if (ftuan.size() < 20) {
											mIsGet = false;
										}
										mFtuans.addAll(ftuan);
										mAdapter.notifyDataSetChanged();
										mStart = mFtuans.size();

									}
								}, mStart);
								mGetHotGroupTask.execute();
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

}
