package com.solralix.x585.fragments;

import android.os.Bundle;

import com.solralix.x585.R;
import com.solralix.x585.http.Constants;

/**
 * The visitors of the homepage of "uid", latest first.
 */
public class VisitorFragment extends UserListFragment {

	public VisitorFragment() {
	}

	public VisitorFragment(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected String url() {
		return Constants.VISITORS;
	}

	@Override
	protected int titleRes() {
		return R.string.visitor_word;
	}
}
