package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.entity.PictureChange;

import java.util.ArrayList;

/**
 * The picture slots the user may set, each with its number and the size (width x height) the
 * picture is cut to.
 */
public class PictureListAdapter extends BaseAdapter {
	private ArrayList<PictureChange> list;
	private Context mActivity;

	public PictureListAdapter(ArrayList<PictureChange> list, Context activity) {
		this.list = list;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.set_picture_item, parent, false);
		}
		PictureChange change = list.get(position);
		((TextView) convertView.findViewById(R.id.set_picture_name)).setText("图片" + change.getId());
		((TextView) convertView.findViewById(R.id.set_picture_size)).setText(change.getWidth() + "×" + change.getHeight());
		return convertView;
	}
}
