package com.solralix.onesdk.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.SunInfo;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Winners' show-off posts: who, when, which goods and issue, what they wrote and the post's first
 * picture.
 */
public class SunListAdapter extends BaseAdapter {

	private final FragmentActivity activity;
	private final ArrayList<SunInfo> sunInfos;

	public SunListAdapter(FragmentActivity activity, ArrayList<SunInfo> sunInfos) {
		this.activity = activity;
		this.sunInfos = sunInfos;
	}

	@Override
	public int getCount() {
		return sunInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return sunInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_list_item", "layout"), parent, false);
		}
		SunInfo sun = sunInfos.get(position);
		TextView name = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_user_name", "id"));
		TextView time = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_time", "id"));
		TextView goods = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_commodity", "id"));
		TextView reason = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_reason", "id"));
		ImageView picture = (ImageView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_picture", "id"));
		String userName = sun.getUserName();
		name.setText(userName != null && userName.length() > 0 ? userName : Utils.getSpecialMobileNum(sun.getMobile()));
		time.setText(Utils.getFormatTime(sun.getCreateTime()));
		goods.setText(String.format(OneBabyApplication.resources.getString(
				OneBabyApplication.getResIdScript("com_solralix_onesdk_issue_desc", "string")), sun.getSnatchIssue())
				+ " " + sun.getCommodityName());
		reason.setText(sun.getReason());
		String pids = sun.getPids();
		if (pids != null && pids.length() > 0) {
			picture.setVisibility(View.VISIBLE);
			Picasso.with(OneBabyApplication.app)
					.load(Utils.getRectWidthPicture(pids.split(",")[0].split(":")[0], OneBabyApplication.screenwidth / 3, ".jpg"))
					.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_default", "drawable"))
					.into(picture);
		} else {
			picture.setVisibility(View.GONE);
		}
		return convertView;
	}
}
