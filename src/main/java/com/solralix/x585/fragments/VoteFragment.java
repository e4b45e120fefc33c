/*
 * Shows a ranked vote list under a swipeable banner of up to five pictures, and loads the list
 * page by page from the server. VoteGetTask builds the request and parses the reply in the
 * background, then hands results to one of two listeners on the main thread. getModelsListener
 * replaces the list, and getMoreListener appends to it. Both rebuild the banner from the first
 * five entries and reset the page dots and arrows. The fields models, sName, fromLocal and task
 * are shared between the fragment, its listeners and the inner task.
 */
package com.solralix.x585.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.GiftActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.MediaFlipFragmentAdapter;
import com.solralix.x585.adapter.VoteAdpter;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.StarVoteRankModel;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DataCarryer;
import com.solralix.x585.utils.DialogMag;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteFragment extends Fragment implements AbsListView.OnScrollListener, RefreshInterface {

	VoteAdpter voteAdpter;
	/**
	 * The custom list also carries the server's total count, which onScrollStateChanged compares
	 * with size() to decide whether another page exists.
	 */
	ArrayList<StarVoteRankModel> models = new ArrayList<StarVoteRankModel>();
	ViewPager pager;
	ImageView forwardPic, backPic;
	MediaFlipFragmentAdapter adapter;
	View headView;
	VoteGetTask task;
	/**
	 * While true, the next task tries the first request before the network one; the first
	 * successful read sets it to false for the rest of this fragment's life.
	 */
	boolean fromLocal = true;
	/**
	 * One dot per banner page, so at most five pages can be marked; index i matches banner page i.
	 */
	ImageView[] points = new ImageView[5];
	TextView starName;
	/**
	 * Star name text written by the background task and shown by the listeners after each load.
	 */
	String sName;
    private WebTab webTab;
	/**
	 * args must not be null, since the WebTab is read from it under the key "webtab" at once.
	 */
	public static VoteFragment newInstance(Bundle args) {
		VoteFragment fragment = new VoteFragment();
		fragment.setArguments(args);
        fragment.webTab = (WebTab) args.getSerializable("webtab");
		return fragment;
	}

	ListView voteView;

	/**
	 * Builds the list with the banner header, wires paging controls and clicks, then starts the
	 * first load of eight entries from offset 0.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.vote_layout, null);
		headView = inflater.inflate(R.layout.listview_head, null);
		backPic = (ImageView) headView.findViewById(R.id.pic_back);
		forwardPic = (ImageView) headView.findViewById(R.id.pic_forward);
		pager = (ViewPager) headView.findViewById(R.id.vPager);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
		// Banner height is 7/16 of the screen width with integer division first, so a width of
		// 1080 gives 1080/16 = 67, times 7 = 469.
		params.height = SolraLixDragonApp.screenwidth/16*7;
		pager.setLayoutParams(params);
		starName = (TextView) headView.findViewById(R.id.star_name);
		points[0] = (ImageView) headView.findViewById(R.id.point_a);
		points[1] = (ImageView) headView.findViewById(R.id.point_b);
		points[2] = (ImageView) headView.findViewById(R.id.point_c);
		points[3] = (ImageView) headView.findViewById(R.id.point_d);
		points[4] = (ImageView) headView.findViewById(R.id.point_e);
		adapter = new MediaFlipFragmentAdapter(getFragmentManager(),getActivity(), 1, "");
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Hides the forward arrow on the last page and the back arrow on the first; middle
				// pages show both.
				if (arg0 == adapter.getCount() - 1) {
					forwardPic.setVisibility(View.GONE);
					backPic.setVisibility(View.VISIBLE);
				} else if (arg0 == 0) {
					forwardPic.setVisibility(View.VISIBLE);
					backPic.setVisibility(View.GONE);
				} else {
					forwardPic.setVisibility(View.VISIBLE);
					backPic.setVisibility(View.VISIBLE);
				}
				// Marks only the dot of the current page with point_r and all others with point_w.
				for (int i = 0; i < points.length; i++) {
					if (i == pager.getCurrentItem()) {
						points[i].setImageResource(R.drawable.point_r);
					}else {
						points[i].setImageResource(R.drawable.point_w);
					}
				}
			}
		});
		backPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After stepping back one page the forward arrow is always shown, and back is
				// hidden only on page 0.
				pager.setCurrentItem(pager.getCurrentItem()-1);
				if (pager.getCurrentItem() == 0) {
					forwardPic.setVisibility(View.VISIBLE);
					backPic.setVisibility(View.GONE);
				} else  {
					forwardPic.setVisibility(View.VISIBLE);
					backPic.setVisibility(View.VISIBLE);
				}

				for (int i = 0; i < points.length; i++) {
					if (i == pager.getCurrentItem()) {
						points[i].setImageResource(R.drawable.point_r);
					}else {
						points[i].setImageResource(R.drawable.point_w);
					}
				}
			}
		});
		forwardPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the back handler: after stepping forward, back is always shown and
				// forward hides on the last page.
				pager.setCurrentItem(pager.getCurrentItem()+1);
				if (pager.getCurrentItem() == adapter.getCount() - 1) {
					forwardPic.setVisibility(View.GONE);
					backPic.setVisibility(View.VISIBLE);
				} else {
					forwardPic.setVisibility(View.VISIBLE);
					backPic.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < points.length; i++) {
					if (i == pager.getCurrentItem()) {
						points[i].setImageResource(R.drawable.point_r);
					}else {
						points[i].setImageResource(R.drawable.point_w);
					}
				}
			}
		});
		voteView = (ListView) view.findViewById(R.id.vote_list);

		// The header is added before setAdapter, which shifts every list position by one; item
		// clicks subtract 1 to reach models.
		voteView.addHeaderView(headView);
		voteAdpter = new VoteAdpter(getActivity());
		voteView.setAdapter(voteAdpter);

		voteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position < 1) {
					return;
				}
				// Entries whose status equals 10 ignore taps; any other status opens GiftActivity
				// with the entry's vote URL.
				if (models.get(position - 1).getStatus() != 10) {
					
					Intent intent = new Intent(getActivity(), GiftActivity.class);
					intent.putExtra("url", models.get(position - 1).getVoteUrl());
					getActivity().startActivity(intent);
				} 
			}
		});
		// The fragment itself listens to scrolling so it can load the next page when the list
		// reaches its end.
		voteView.setOnScrollListener(this);

		task = new VoteGetTask(getActivity(), 0, 8, getModelsListener);
		task.executeA(null, null);
		return view;
	}

	/**
	 * Cancels the load only if it is still running, so a finished task keeps its reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}

	/**
	 * Handles a fresh first page: replaces models and the shared copy in DataCarryer, then
	 * rebuilds the banner from the result.
	 */
	onGetModelsListener getModelsListener = new onGetModelsListener() {

		@Override
		public void onGetModels(ArrayList<StarVoteRankModel> result, boolean fromLocal) {
			if (result != null) {
				models = result;
				DataCarryer.voteRankModels = result;
				voteAdpter.setModels(result);
				voteAdpter.notifyDataSetChanged();
				ArrayList<XFile> files = new ArrayList<XFile>();
				// Takes at most the first five entries, the dot count; entries with no picture are
				// skipped, so the banner may hold fewer.
				for (int i = 0; i < (result.size() > 5 ? 5 : result.size()); i++) {
					XFile file = result.get(i).getPicDetail();
					if (file != null) {
						file.setmType(300);
						files.add(file);
					}
				}
				// The banner adapter's own list is cleared and refilled in place before notifying
				// it.
				adapter.getFiles().clear();
				adapter.getFiles().addAll(files);
				adapter.notifyDataSetChanged();
				// Dots are only made visible here, never hidden, so dots from a longer earlier
				// load stay shown.
				for (int i = 0; i < files.size(); i++) {
					points[i].setVisibility(View.VISIBLE);
				}
				// With zero or one picture there is nothing to page to, so both arrows hide;
				// otherwise the view starts at page 0 with only forward shown.
				switch (files.size()) {
				case 0:
				case 1:
					backPic.setVisibility(View.GONE);
					forwardPic.setVisibility(View.GONE);
					break;
				default:
					backPic.setVisibility(View.GONE);
					forwardPic.setVisibility(View.VISIBLE);
					break;
				}
				if (pager.getChildCount() > 0) {
					pager.setCurrentItem(0);
				}
				points[0].setImageResource(R.drawable.point_r);
				starName.setText(sName);
			}else {
				// A null result means both requests failed and no earlier data was parsed.
				Toast.makeText(getActivity(), SolraLixDragonApp.app.getString(R.string.get_data_fail), Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Handles a further page: appends to the existing models, then rebuilds the banner from the
	 * first five of the whole list.
	 */
	onGetModelsListener getMoreListener = new onGetModelsListener() {

		@Override
		public void onGetModels(ArrayList<StarVoteRankModel> result, boolean fromLocal) {
			if (result != null) {
				models.addAll(result);
				DataCarryer.voteRankModels = models;
				voteAdpter.setModels(models);
				voteAdpter.notifyDataSetChanged();
				ArrayList<XFile> files = new ArrayList<XFile>();
				for (int i = 0; i < (models.size() > 5 ? 5 : models.size()); i++) {
					XFile file = models.get(i).getPicDetail();
					if (file != null) {
						file.setmType(300);
						files.add(file);
					}
				}
				adapter.getFiles().clear();
				adapter.getFiles().addAll(files);
				adapter.notifyDataSetChanged();
				for (int i = 0; i < files.size(); i++) {
					points[i].setVisibility(View.VISIBLE);
				}
				switch (files.size()) {
				case 0:
				case 1:
					backPic.setVisibility(View.GONE);
					forwardPic.setVisibility(View.GONE);
					break;
				default:
					backPic.setVisibility(View.GONE);
					forwardPic.setVisibility(View.VISIBLE);
					break;
				}
				if (pager.getChildCount() > 0) {
					pager.setCurrentItem(0);
				}
				points[0].setImageResource(R.drawable.point_r);
				starName.setText(sName);
			}else {
				Toast.makeText(getActivity(), SolraLixDragonApp.app.getString(R.string.get_data_fail), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Fetches size entries from offset start and can deliver two results: an early one through
	 * onProgressUpdate and the final one through onPostExecute.
	 */
	public class VoteGetTask extends com.solralix.x585.http.AsyncTask<Void, ArrayList<StarVoteRankModel>, ArrayList<StarVoteRankModel>> {

		Context context;
		int start;
		int size;
		onGetModelsListener listener;
		Dialog dialog;
		ArrayList<StarVoteRankModel> rankModels;

		public VoteGetTask(Context context, int start, int size, onGetModelsListener listener) {

			this.context = context;
			this.start = start;
			this.size = size;
			this.listener = listener;
		}

		@Override
		protected ArrayList<StarVoteRankModel> doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.GETVOTES;
			paras.put("sid", Constants.SID);
			paras.put("pmtfs", "300-150,300-250");
			paras.put("start", start + "");
			paras.put("size", size + "");
			// The parameters are merged into the vote URL; for a second page with eight loaded,
			// start is "8" and size "8".
			url = ServerStub.buildURL(paras, url);
			// cached data first, published as progress, then the network result
			if (fromLocal) {
				JSONObject tempJson = ServerStub.JSONRequest(url, false, true);
				if (tempJson != null && tempJson.optInt("status") == 200) {
					tempJson = tempJson.optJSONObject("attachment");
					JSONArray array = tempJson.optJSONArray("list");
					rankModels = StarVoteRankModel.getModels(array);
					rankModels.setTotal(tempJson.optInt("total"));
					sName = SolraLixDragonApp.app.getString(R.string.vote_star).replace("$var", tempJson.optString("sname"));
					publishProgress(rankModels);
					// Cleared only after a successful parse, so a failed first read is retried by
					// the next task.
					fromLocal = false;
				}
			}
			// Runs every time; on failure rankModels keeps the value from the first read, or stays
			// null if that also failed.
			JSONObject json = ServerStub.JSONRequest(url, true, false);
			if (json != null && json.optInt("status") == 200) {
				json = json.optJSONObject("attachment");
				JSONArray array = json.optJSONArray("list");
				rankModels = StarVoteRankModel.getModels(array);
				rankModels.setTotal(json.optInt("total"));
				// The star name comes from the vote_star string with "$var" replaced by the
				// reply's sname.
				sName = SolraLixDragonApp.app.getString(R.string.vote_star).replace("$var", json.optString("sname"));
			}
			return rankModels;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(ArrayList<StarVoteRankModel> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Dismisses the waiting dialog if one was shown, then reports the final result with
			// fromLocal false.
			listener.onGetModels(result, false);
		}

		@Override
		protected void onProgressUpdate(ArrayList<StarVoteRankModel>... values) {
			super.onProgressUpdate(values);
			if (values != null && values.length > 0) {
				// A published list goes to the listener flagged true; a call with no values shows
				// the waiting dialog instead.
				listener.onGetModels(values[0], true);
			} else {
				dialog = DialogMag.buildDialog2(context, context.getString(R.string.prompt), context.getString(R.string.waiting));
				dialog.show();
			}
		}

	}

	/**
	 * Receives each parsed list, or null on failure; fromLocal tells whether it came from the
	 * early read.
	 */
	interface onGetModelsListener {
		public void onGetModels(ArrayList<StarVoteRankModel> result, boolean fromLocal);
	}

	/**
	 * Always reloads from offset 0 with the replacing listener, discarding any extra pages.
	 */
	@Override
	public void refresh() {
		task = new VoteGetTask(getActivity(), 0, 8, getModelsListener);
		task.executeA(null, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only once scrolling stops with the last row, the header included in the count, on
		// screen.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			// Loads the next eight from offset models.size() only while fewer than total are held
			// and no load is running; with 8 of 20 held, the next request starts at 8.
			if (models.size() < models.getTotal() && task.getStatus() != AsyncTask.Status.RUNNING) {
				task = new VoteGetTask(getActivity(), models.size(), 8, getMoreListener);
				task.executeA(null, null);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
