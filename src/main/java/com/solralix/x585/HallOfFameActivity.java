/*
 * Builds the hall of fame screen from one server request and shows each qualifying rank as a
 * tappable item. fillData builds the URL and starts HallOfTask, which fetches and parses the JSON
 * off the main thread and then reports back through a HallOfFameListener. The listener keeps only
 * star or user ranks with at least five entries and hands each one to addItem. addItem fills a
 * HallofFameItemView, stores the rank's type and week/total URLs in Constants under its category,
 * and opens HallOfFameDetailActivity on tap.
 */
package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solralix.widget.HallofFameItemView;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.FameRank;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lists the hall of fame ranks (stars and users) and opens the rank details.
 */
public class HallOfFameActivity extends AnalyticBaseActivity {
	/**
	 * Keys of the per-category URL map that addItem stores in Constants.fameRankUrls.
	 */
	public static final String MAP_KEY_WEEK_URL = "weekUrl";
	public static final String MAP_KEY_TOTAL_URL = "totalUrl";
	private LinearLayout mMainView;
	/**
	 * Passed to every HallofFameItemView this screen creates.
	 */
	private int mItemSize = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.hall_fame_activity);
		mMainView = (LinearLayout) findViewById(R.id.ll_items);
		fillData();
	}

	private void fillData() {
		String url = Constants.HALL_OF_NEW_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		// No extra parameters are added, so the URL is only what ServerStub.buildURL makes of an
		// empty map.
		url = ServerStub.buildURL(params, url);
		requestServer(url);
	}

	private void requestServer(String url) {
		new HallOfTask(new HallOfFameListener() {

			@Override
			public void resultLocal(ArrayList<FameRank> serverFames) {
			}

			@Override
			public void resultData(boolean isOk, ArrayList<FameRank> data) {
				if (isOk) {
					// An empty list shows nothing and no error toast, because a failed or empty
					// fetch already arrives here with isOk false.
					if (data == null || "".equals(data) || data.size() == 0) {
						return;
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Each item gets a 10 dp bottom margin; the one params object is shared by
					// every item added in this pass.
					params.setMargins(0, 0, 0, Utils.dp2px(10));
					// only ranks with at least five entries are shown
					for (FameRank rank : data) {
						// Ranks whose type is neither "star" nor "user" are dropped. A star rank
						// with 4 stars is skipped, while one with 5 is shown.
						if ("star".equals(rank.getType())) {
							if (rank.getStars().size() < 5) {
								continue;
							}
							addItem(rank, params);
						}else if("user".equals(rank.getType())){
							if (rank.getUsers().size() < 5) {
								continue;
							}
							addItem(rank, params);
						}
					}
				} else {
					// Shown when the request returned no JSON or parsed to an empty list.
					Toast.makeText(
							HallOfFameActivity.this,
							SolraLixDragonApp.app
									.getString(R.string.loading_no_fail),
							Toast.LENGTH_SHORT).show();
				}
			}

		}).execute(new String[] { url });
	}

	private void addItem(final FameRank rank, LinearLayout.LayoutParams params) {
		HallofFameItemView item = new HallofFameItemView(this, mItemSize);
		item.setDate(rank.getDate());
		item.setTitle(rank.getDisc());
		item.setIsWeeks(rank.getIsWeeks());
		item.setmCategory(rank.getCategory());
		item.setmRankType(rank.getRankType());
		// The category maps are written before the type check below, so they are filled even if
		// the method then returns without adding a view.
		Constants.fameRanks.put(rank.getCategory(), rank.getRankType());
		HashMap<String, String> urls = new HashMap<String, String>();
		urls.put(HallOfFameActivity.MAP_KEY_WEEK_URL, rank.getWeekurl());
		urls.put(HallOfFameActivity.MAP_KEY_TOTAL_URL, rank.getTotalurl());
		Constants.fameRankUrls.put(rank.getCategory(), urls);
		if ("star".equals(rank.getType())) {
			item.setIconStars(rank.getStars());
		}else if ("user".equals(rank.getType())) {
			item.setIconDatas(rank.getUsers());
		} else {
			// The item gets no click listener and is not added to the layout.
			return;
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HallOfFameActivity.this,
						HallOfFameDetailActivity.class);
				// The detail screen receives only the rank type and category, not the URLs.
				intent.putExtra("ranktype", rank.getRankType());
				intent.putExtra("category", rank.getCategory());
				startActivity(intent);
			}
		});
		mMainView.addView(item, params);
	}

	/**
	 * resultData is the final callback, and isOK is false whenever data is null.
	 */
	public interface HallOfFameListener {
		void resultLocal(ArrayList<FameRank> fames);

		void resultData(boolean isOK, ArrayList<FameRank> data);
	}

	/**
	 * The execute argument is the request URL, and the result is null when no JSON came back.
	 */
	class HallOfTask extends AsyncTask<String, Object, ArrayList<FameRank>> {
		private HallOfFameListener mListener;

		public HallOfTask(HallOfFameListener hallOfFameListener) {
			mListener = hallOfFameListener;
		}

		@Override
		protected ArrayList<FameRank> doInBackground(String... params) {
			dLog.i("url", params[0]);
			ArrayList<FameRank> serverFames = new ArrayList<FameRank>();
			JSONObject jdata = ServerStub.JSONRequest(
					params[0], true, false);
			// A null JSON response makes the result null instead of an empty list.
			if (jdata != null && !"".equals(jdata)) {
				serverFames.addAll(FameRank
						.parseJSON(jdata));
			} else {
				serverFames = null;
			}

			return serverFames;
		}

		@Override
		protected void onPostExecute(ArrayList<FameRank> result) {
			super.onPostExecute(result);
			// A null result and an empty list are both reported as failure.
			if (result != null && result.size() > 0) {
				mListener.resultData(true, result);
			} else {
				mListener.resultData(false, null);
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			if (values == null || values.length == 0) {
				return;
			}
			// Only the first progress value is forwarded, and it is cast to a FameRank list.
			mListener.resultLocal((ArrayList<FameRank>) values[0]);
		}
	}
}
