package com.solralix.x585.adapter;

/**
 * The group member rows' broadcast: DelGroupMemAdapter sends DEL_MEMBER_SELECTED, with the boolean
 * extra "isSelected", each time a member is checked or unchecked for removal.
 */
public class GroupMemberAdapter {
	public static final String DEL_MEMBER_SELECTED = "com.solralix.group.delmember.selected";
}
