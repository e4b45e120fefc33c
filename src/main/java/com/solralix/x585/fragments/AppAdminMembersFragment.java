package com.solralix.x585.fragments;

import android.os.Bundle;

import com.solralix.x585.R;
import com.solralix.x585.http.Constants;

/**
 * The administrators of this app.
 */
public class AppAdminMembersFragment extends UserListFragment {

	public AppAdminMembersFragment() {
	}

	public AppAdminMembersFragment(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected String url() {
		return Constants.APP_ADMIN_MEMBERS_URL;
	}

	@Override
	protected int titleRes() {
		return R.string.admin_nick;
	}
}
