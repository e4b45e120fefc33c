package com.solralix.x585.fragments;

import android.os.Bundle;

import com.solralix.x585.R;
import com.solralix.x585.http.Constants;

/**
 * The users of this app ranked by their coins, richest first (opened from the homepage of "uid").
 */
public class CoinRankFragment extends UserListFragment {

	public CoinRankFragment() {
	}

	public CoinRankFragment(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected String url() {
		return Constants.COIN_RANK;
	}

	@Override
	protected int titleRes() {
		return R.string.word_rank;
	}
}
