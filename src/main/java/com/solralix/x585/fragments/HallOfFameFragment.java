/*
 * Builds the hall-of-fame screen from a rank list requested through HallOfFameTask in
 * onCreateView. Each star or user rank with at least five entries becomes a HallofFameItemView in
 * the ll_items layout. Each added rank also stores its rank type, plus its week and total URLs, in
 * static maps in Constants keyed by category. Tapping an item opens HallOfFameDetailActivity for
 * that category.
 */
package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solralix.widget.HallofFameItemView;
import com.solralix.x585.HallOfFameDetailActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.FameRank;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.HallOfFameTask;
import com.solralix.x585.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HallOfFameFragment extends SquareBaseFragment {

	
	/**
	 * Keys of the per-category URL map stored in Constants.fameRankUrls.
	 */
	public static final String MAP_KEY_WEEK_URL = "weekUrl";
	public static final String MAP_KEY_TOTAL_URL = "totalUrl";

	/**
	 * Size value passed to every HallofFameItemView constructor.
	 */
	private int mItemSize = 6;
	private LinearLayout mMainView;

	public HallOfFameFragment() {

	}

	private HallOfFameFragment(Bundle bundle) {
	}

	/**
	 * Returns the one instance kept in the static field; the bundle matters only on the first
	 * call, and the private constructor ignores it, so every later call gets that same fragment.
	 */
	public static HallOfFameFragment newInstance(Bundle bundle) {
		if(fameFragment==null){
			fameFragment = new HallOfFameFragment(bundle);
		}
		return fameFragment;
	}
	private static HallOfFameFragment fameFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hall_fame_fragment, null);
    	
    	mMainView = (LinearLayout)v.findViewById(R.id.ll_items);
        fillData();
    	return v;
	}

	@Override
	public void updateUI(boolean reload, boolean local) {
		
	}

	@Override
	public void refresh() {
		
	}

	private void fillData()
	{
		String url = Constants.HALL_OF_FAME_URL;
		HashMap<String, String> tempmap = new HashMap<String, String>();
		// No query parameters are added; the empty map still goes through ServerStub.buildURL.
		url = ServerStub.buildURL(tempmap, url);
		requestServer(url);
	}
	
	private void requestServer(String url)
	{
		HallOfFameTask getGroupTask = new HallOfFameTask(
				new HallOfFameTask.HallOfFameListener() {
					
					@Override
					public void resultData(boolean isOk,
							ArrayList<FameRank> items) {
						// The response can arrive after the fragment is detached; with no
						// activity, items and the toast can't be created, so the result is
						// dropped.
						if (getActivity() == null) {
							return;
						}
						if (isOk) {
							// A successful but empty result leaves the layout unchanged and shows
							// no message.
							if (items == null || "".equals(items) || items.size() == 0) {
								return;
							}
							if (items != null && items.size() != 0) {
								// One layout params object serves every item: full width, wrapped
								// height and a 10dp bottom margin converted to pixels.
								LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								lParams.setMargins(0, 0, 0, Utils.dp2px(10));
								// only ranks with at least 5 entries are shown
								for (final FameRank rank : items) {
									// For example, a star rank with 4 stars is skipped while one
									// with 5 is added; ranks of any other type are never added.
									if ("star".equals(rank.getType())) {
										if (rank.getStars().size() >= 5) {
											addItem(rank, lParams);
										}
									} else if ("user".equals(rank.getType())) {
										if (rank.getUsers().size() >= 5) {
											addItem(rank, lParams);
										}
									}
								}
							}
						} else {
							Toast.makeText(getActivity(), SolraLixDragonApp.app.getString(R.string.loading_no_fail), Toast.LENGTH_SHORT).show();
						}
						
					}
					
					@Override
					public void resultLocal(ArrayList<FameRank> items) {
						
					}
				});
		getGroupTask.execute(new String[] { url });
	}
	
	
	private void addItem(final FameRank rank, LinearLayout.LayoutParams lParams)
	{
		HallofFameItemView item = new HallofFameItemView(getActivity(), mItemSize);
		item.setDate(rank.getDate());
		item.setTitle(rank.getDisc());
		item.setIsWeeks(rank.getIsWeeks());
		item.setmCategory(rank.getCategory());
		item.setmRankType(rank.getRankType());
		// The static maps are written before the type check, and a later rank with the same
		// category replaces the earlier entry.
		Constants.fameRanks.put(rank.getCategory(), rank.getRankType());
		
		HashMap<String, String> tempmap = new HashMap<String, String>();
		tempmap.put(MAP_KEY_WEEK_URL, rank.getWeekurl());
		tempmap.put(MAP_KEY_TOTAL_URL, rank.getTotalurl());
		Constants.fameRankUrls.put(rank.getCategory(), tempmap);
		
		if ("star".equals(rank.getType())) {
			item.setIconStars(rank.getStars());
		}else if ("user".equals(rank.getType())) {
			item.setIconDatas(rank.getUsers());
		}else {
			// Unknown types return before a click listener is set or the view is added, although
			// the maps above were already updated.
			return;
		}
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HallOfFameDetailActivity.class);
				intent.putExtra("category", rank.getCategory());
				intent.putExtra("ranktype", rank.getRankType());
				startActivity(intent);
				
			}
		});
		mMainView.addView(item, lParams);
	}
}
