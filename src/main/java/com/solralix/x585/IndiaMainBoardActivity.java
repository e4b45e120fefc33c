/*
 * Shows the India star app list under a banner header, using the apps list and loaders it
 * inherits. The adapter wraps that shared list, so update() only needs to notify it.
 * readLocalAppList fills the list from a bundled JSON file and may then refresh it from the
 * server. Tapping a row switches to that app's pid.
 */
package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solralix.x585.adapter.InternationalStarListAdapter;
import com.solralix.x585.entity.AppInfo;

public class IndiaMainBoardActivity extends InternationalMainBoardActivity {
	ListView listView;
	InternationalStarListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.international_mainboard);
		listView = (ListView) findViewById(R.id.internal_star_list);

		LinearLayout headerView = new LinearLayout(SolraLixDragonApp.app);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView iv = new ImageView(SolraLixDragonApp.app);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.india_star_banner);
		headerView.addView(iv, lp);
		// The header is added as not selectable and shifts every adapter position down by one.
		listView.addHeaderView(headerView, null, false);
		// The adapter is given the inherited list itself, so later changes to apps show up after
		// notifyDataSetChanged.
		adapter = new InternationalStarListAdapter(apps, this);
		listView.setAdapter(adapter);

		// This runs after the adapter is set, because readLocalAppList calls update(), which
		// notifies it.
		readLocalAppList("india_star_app_list.json");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are subtracted, so list position 1 maps to apps index 0.
				AppInfo appInfo = apps.get(position
						- listView.getHeaderViewsCount());
				SolraLixDragonApp.switchApp(IndiaMainBoardActivity.this,
						appInfo.getPid());

			}
		});

	}

	/**
	 * Called by the parent after apps changes, from either the local file or the server response.
	 */
	@Override
	public void update() {
		adapter.notifyDataSetChanged();
	}
}
