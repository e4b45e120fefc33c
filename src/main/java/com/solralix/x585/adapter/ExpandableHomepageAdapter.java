package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.entity.DayStarPoints;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A user's posts grouped by day: each group is headed by its date and holds that day's posts.
 */
public class ExpandableHomepageAdapter extends TwoLevelListAdapter<DayStarPoints> {
	private Context mContext;
	private List<? extends DayStarPoints> days;

	public ExpandableHomepageAdapter(Context context, List<? extends DayStarPoints> days) {
		super(days);
		this.mContext = context;
		this.days = days;
	}

	@Override
	protected List<?> children(DayStarPoints day) {
		return day.getStarPoints();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return bindDay(mContext, convertView, parent, days.get(groupPosition).getTime());
	}

	/** A day heading (R.layout.user_home_groupitem) showing the date of time, in ms. */
	static View bindDay(Context context, View convertView, ViewGroup parent, long time) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_home_groupitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.date))
				.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return FtangListAdapter.bindStarPoint(mContext, convertView, parent,
				days.get(groupPosition).getStarPoints().get(childPosition), false);
	}
}
