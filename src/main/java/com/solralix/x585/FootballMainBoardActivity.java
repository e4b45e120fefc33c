/*
 * Shows a row of app covers in a GridView, and tapping a cover switches to that app through
 * SolraLixDragonApp.switchApp with its pid. The inherited apps list is loaded from the asset file
 * named in onCreate. update() then moves a sixth or later entry onto the banner, resizes the grid
 * and refreshes the adapter. Each cover comes from a bundled asset when the app names one,
 * otherwise from a remote URL loaded by Picasso.
 */
package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.x585.entity.AppInfo;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class FootballMainBoardActivity extends InternationalMainBoardActivity {

	ImageView worldCupImage;
	GridView gridView;
	FootballPlayerAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.footerball_mainboard);
		worldCupImage = (ImageView) findViewById(R.id.fifa_world_cup);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new FootballPlayerAdapter();
		gridView.setAdapter(adapter);
		readLocalAppList("football_star_app_list.json");
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	/**
	 * Makes the grid one row of fixed-width columns. With screenwidth 1080 and 4 apps, each column
	 * is 1080/5 = 216 and the grid is 216*4 = 864 wide. The integer division happens before the
	 * multiplication.
	 */
	private void updateViewWidth() {

		int allWidth = SolraLixDragonApp.screenwidth/5 * apps.size();
		int itemWidth = SolraLixDragonApp.screenwidth / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setHorizontalSpacing(0);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setColumnWidth(itemWidth);
		// Setting the column count to the item count keeps every item in a single row.
		gridView.setNumColumns(apps.size());

	}
	@Override
	public void update() {
		// With more than five apps, the last one is bound to the world cup banner instead of the grid
		if (apps.size() > 5) {
			// The last entry is kept for the banner and removed from the list; with 6 apps the
			// grid shows 5 and the banner opens the 6th.
			final AppInfo appInfo = apps.get(apps.size() -1);
			apps.remove(apps.size() - 1);
			worldCupImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SolraLixDragonApp.switchApp(FootballMainBoardActivity.this, appInfo.getPid());
				}
			});
		}
		updateViewWidth();
		adapter.notifyDataSetChanged();
	}
	class FootballPlayerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the Holder tag, so the inflate and findViewById happen only
		 * for new views.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(SolraLixDragonApp.app)
						.inflate(R.layout.football_item, null);
				holder.multiItemPic = (ImageView) convertView
						.findViewById(R.id.timeline_multi_pic_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final AppInfo appInfo = apps.get(position);
			// The cell matches the column width from updateViewWidth and takes the full screen
			// height.
			holder.multiItemPic.getLayoutParams().width = SolraLixDragonApp.screenwidth / 5;
			holder.multiItemPic.getLayoutParams().height = SolraLixDragonApp.screenheight;
			// A named asset cover takes priority; only apps without one fetch a remote image.
			if (!TextUtils.isEmpty(appInfo.getAppCoverName())) {
				loadImage(holder.multiItemPic, appInfo.getAppCoverName());
			}else {
				Picasso.with(SolraLixDragonApp.app).load(MiLaUtil.getPictureUrl(appInfo.getAppCover(), SolraLixDragonApp.screenwidth / 5, SolraLixDragonApp.screenheight, 2, 80, "jpg")).into(holder.multiItemPic);
			}

			// The listener is set again on every bind, so a recycled view opens the app at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SolraLixDragonApp.switchApp(FootballMainBoardActivity.this, appInfo.getPid());
				}
			});

			return convertView;
		}

		class Holder {
			ImageView multiItemPic;
		}
	}
	/**
	 * Decodes the named asset into the view; on an IOException the view keeps whatever image it
	 * already had.
	 */
	void loadImage(ImageView image, String name) {
		AssetManager assetManager = SolraLixDragonApp.app.getAssets();
		try {
			Drawable drawable = Drawable.createFromStream(assetManager.open(name), null);
			image.setImageDrawable(drawable);
		} catch (IOException e) {
		}	
	}

}
