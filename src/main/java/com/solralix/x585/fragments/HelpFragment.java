package com.solralix.x585.fragments;

import android.os.Bundle;

import com.solralix.x585.http.Constants;

/**
 * The help page (Constants.HELP_URL) in the app's web page fragment.
 */
public class HelpFragment extends WebFragment {

	public HelpFragment() {
		this(new Bundle());
	}

	public HelpFragment(Bundle bundle) {
		super(helpPage(bundle));
	}

	private static Bundle helpPage(Bundle bundle) {
		Bundle page = bundle == null ? new Bundle() : new Bundle(bundle);
		page.putString(GOTOURL, Constants.HELP_URL + "appid=" + Constants.PID);
		page.putString(TITLE, "帮助");
		return page;
	}
}
