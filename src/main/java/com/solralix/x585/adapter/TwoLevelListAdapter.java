package com.solralix.x585.adapter;

import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * The two-level lists' shared part: a list of groups, each holding the list of rows that children gives.
 */
public abstract class TwoLevelListAdapter<G> extends BaseExpandableListAdapter {
	private List<? extends G> groups;

	protected TwoLevelListAdapter(List<? extends G> groups) {
		this.groups = groups;
	}

	protected abstract List<?> children(G group);

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groups.get(groupPosition)).get(childPosition);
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
