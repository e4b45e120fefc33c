package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.entity.Vote;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The polls in two groups, the open ones (group 0) and the past ones (group 1); each poll shows
 * its picture, name, vote count and closing day.
 */
public class VoteListAdapter extends BaseExpandableListAdapter {
	private List<List<Vote>> groups;
	private Context mContext;

	public VoteListAdapter(List<List<Vote>> groups, Context context) {
		this.groups = groups;
		this.mContext = context;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(groupPosition == 0 ? "进行中的投票"
				: mContext.getString(R.string.vote_history));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_child_item, parent, false);
		}
		Vote vote = groups.get(groupPosition).get(childPosition);
		ImageView image = (ImageView) convertView.findViewById(R.id.img);
		Picasso.with(mContext).load(vote.getFile() == null ? null : vote.getFile().getPicUrl("300-150"))
				.placeholder(R.drawable.loadingimage).into(image);
		((TextView) convertView.findViewById(R.id.title)).setText(vote.getName());
		String end = vote.getEndTime() > 0
				? "，" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(vote.getEndTime())) + "截止" : "";
		((TextView) convertView.findViewById(R.id.text)).setText(vote.getTotalCount() + "票" + end);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
