package com.solralix.x585.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.moneytree.entity.AddressInfo;

import java.util.ArrayList;

/**
 * One row per area of the current level, showing its name. The list is the caller's own, so the
 * caller changes it in place and calls notifyDataSetChanged.
 */
public class AreaAdapter extends BaseAdapter {
	private ArrayList<AddressInfo> areas;

	public AreaAdapter(ArrayList<AddressInfo> areas) {
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.area_name)).setText(areas.get(position).getName());
		return convertView;
	}
}
