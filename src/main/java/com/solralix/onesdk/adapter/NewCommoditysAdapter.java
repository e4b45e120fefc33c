package com.solralix.onesdk.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.utils.Utils;
import com.solralix.views.RoundCornerProgressBar;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The home page's running issues, columns to a row: each cell shows the goods' picture and name
 * and how far the issue has filled; a tap hands the issue and its position to the callback.
 */
public class NewCommoditysAdapter extends android.widget.BaseAdapter {

	private final FragmentActivity activity;
	private final List<SnatchInfo> snatchInfos;
	private final AdapterCallBack callBack;
	private final int columns;

	public NewCommoditysAdapter(FragmentActivity activity, List<SnatchInfo> snatchInfos, AdapterCallBack callBack,
			int columns) {
		this.activity = activity;
		this.snatchInfos = snatchInfos;
		this.callBack = callBack;
		this.columns = Math.max(1, columns);
	}

	@Override
	public int getCount() {
		return (snatchInfos.size() + columns - 1) / columns;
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
		LinearLayout row;
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == columns) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < columns; i++) {
				View cell = LayoutInflater.from(activity).inflate(
						OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_new_list_item", "layout"), row,
						false);
				row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		for (int i = 0; i < columns; i++) {
			bindCell(row.getChildAt(i), position * columns + i);
		}
		return row;
	}

	private void bindCell(View cell, final int index) {
		if (index >= snatchInfos.size()) {
			cell.setVisibility(View.INVISIBLE);
			cell.setOnClickListener(null);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		final SnatchInfo info = snatchInfos.get(index);
		ImageView icon = (ImageView) cell.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_icon", "id"));
		TextView name = (TextView) cell.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_name", "id"));
		RoundCornerProgressBar progress = (RoundCornerProgressBar) cell.findViewById(
				OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_progress", "id"));
		TextView percent = (TextView) cell.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_percent", "id"));
		int width = OneBabyApplication.screenwidth / columns;
		Picasso.with(OneBabyApplication.app).load(Utils.getRectWidthPicture(info.getCommodity().getMid(), width, ".jpg"))
				.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head_icon", "drawable"))
				.into(icon);
		name.setText(info.getCommodity().getShortName());
		int filled = info.getTotalNum() > 0 ? info.getCurrentPool() * 100 / info.getTotalNum() : 0;
		progress.setProgress(filled);
		percent.setText(String.format(OneBabyApplication.resources.getString(
				OneBabyApplication.getResIdScript("com_solralix_onesdk_open_progress", "string")), filled));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.itemClick(index, info);
				}
			}
		});
	}

	public interface AdapterCallBack {
		void itemClick(int position, SnatchInfo snatchInfo);
	}
}
