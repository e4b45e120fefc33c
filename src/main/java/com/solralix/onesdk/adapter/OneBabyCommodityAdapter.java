package com.solralix.onesdk.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.onesdk.CommodityDetailActivity;
import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The strip of suggested issues on the snatch records page: picture and name; a tap opens the
 * goods' page.
 */
public class OneBabyCommodityAdapter extends BaseAdapter {

	private final FragmentActivity activity;
	private final List<SnatchInfo> snatchInfos;

	public OneBabyCommodityAdapter(FragmentActivity activity, List<SnatchInfo> snatchInfos) {
		this.activity = activity;
		this.snatchInfos = snatchInfos;
	}

	@Override
	public int getCount() {
		return snatchInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return snatchInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_one_baby_grid_item", "layout"), parent, false);
		}
		final SnatchInfo info = snatchInfos.get(position);
		ImageView thumb = (ImageView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_grid_commodity_thume", "id"));
		TextView name = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_grid_commodity_name", "id"));
		Picasso.with(OneBabyApplication.app)
				.load(Utils.getRectWidthPicture(info.getCommodity().getMid(), OneBabyApplication.screenwidth * 13 / 48, ".jpg"))
				.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head_icon", "drawable"))
				.into(thumb);
		name.setText(info.getCommodity().getShortName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CommodityDetailActivity.class);
				intent.putExtra("snatch", info);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
