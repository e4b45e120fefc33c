package com.solralix.x585.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.solralix.x585.entity.DayCollects;

import java.util.List;

/**
 * A user's favourite posts grouped by the day they were kept: each group is headed by its date
 * and holds that day's posts. (uid, the user whose favourites
 * they are, changes nothing in the rows.)
 */
public class ExpandableFavAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<DayCollects> days;

	public ExpandableFavAdapter(Context context, List<DayCollects> days, String uid) {
		this.mContext = context;
		this.days = days;
	}

	@Override
	public int getGroupCount() {
		return days.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return days.get(groupPosition).getStarPoints().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return days.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return days.get(groupPosition).getStarPoints().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return ExpandableHomepageAdapter.bindDay(mContext, convertView, parent, days.get(groupPosition).getTime());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return FtangListAdapter.bindStarPoint(mContext, convertView, parent,
				days.get(groupPosition).getStarPoints().get(childPosition), false);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
