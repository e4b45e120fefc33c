package com.solralix.x585.adapter;

import android.content.Context;

import com.solralix.x585.entity.FtuanConversation;

import java.util.List;

/**
 * The main app's list of the groups the user follows: the group list of NewGroupListAdapter with
 * each group's app name before its name and no rows marked as top groups.
 */
public class GroupListAdapter extends NewGroupListAdapter {

	public GroupListAdapter(List<FtuanConversation> list, Context context) {
		super(context, list, 0, true);
	}
}
