package com.solralix.x585.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solralix.x585.entity.StarPoint;

import java.util.List;

/**
 * The posts waiting for review, one row each; a tap opens the post, in review mode when verify is
 * true.
 */
public class VertifyAdapter extends BaseAdapter {
	private List<StarPoint> points;
	private Context mContext;
	private boolean verify;

	public VertifyAdapter(List<StarPoint> points, Context context, boolean verify) {
		this.points = points;
		this.mContext = context;
		this.verify = verify;
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return FtangListAdapter.bindStarPoint(mContext, convertView, parent, points.get(position), verify);
	}
}
