package com.solralix.x585.fragments;

import android.os.Bundle;

import com.solralix.x585.R;
import com.solralix.x585.http.Constants;

/**
 * "uid" and the users it follows, ranked by score, highest first.
 */
public class FriendRankFragment extends UserListFragment {

	public FriendRankFragment() {
	}

	public FriendRankFragment(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected String url() {
		return Constants.FRIEND_RANK;
	}

	@Override
	protected int titleRes() {
		return R.string.word_rank;
	}
}
