package com.solralix.onesdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.SnatchNum;

import java.util.ArrayList;

/**
 * The user's numbers in an issue, four to a row.
 */
public class UserLuckNumAdapter extends BaseAdapter {

	private static final int PER_ROW = 4;
	private final ArrayList<SnatchNum> luckNums;

	public UserLuckNumAdapter(ArrayList<SnatchNum> luckNums) {
		this.luckNums = luckNums;
	}

	@Override
	public int getCount() {
		return (luckNums.size() + PER_ROW - 1) / PER_ROW;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(OneBabyApplication.app).inflate(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_user_luck_num_item", "layout"), parent, false);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = position * PER_ROW; i < Math.min(luckNums.size(), (position + 1) * PER_ROW); i++) {
			if (sb.length() > 0) {
				sb.append("  ");
			}
			sb.append(luckNums.get(i).getSnatchNum());
		}
		((TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_luck_num", "id")))
				.setText(sb.toString());
		return convertView;
	}
}
