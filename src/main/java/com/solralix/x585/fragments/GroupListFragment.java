package com.solralix.x585.fragments;

import android.os.Bundle;

import com.solralix.x585.entity.FtuanNewsConversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's fan groups on a page of their own (with the title bar); it also keeps the groups'
 * latest news that FanTuanService fetches, by group id as a string.
 */
public class GroupListFragment extends NewGroupListFragment {

	public static Map<String, FtuanNewsConversation> ftuanMap = new ConcurrentHashMap<String, FtuanNewsConversation>();

	public GroupListFragment() {
	}

	public GroupListFragment(Bundle bundle) {
		super(bundle == null ? new Bundle() : bundle);
		getArguments().putBoolean("title", true);
	}
}
