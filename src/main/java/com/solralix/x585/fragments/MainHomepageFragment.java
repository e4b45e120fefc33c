package com.solralix.x585.fragments;

import android.os.Bundle;

/**
 * A user's homepage ("guid") as the main app (饭团大厅) opens it, in MainStubActivity: the same page
 * as HomepageFragment.
 */
public class MainHomepageFragment extends HomepageFragment {

	public MainHomepageFragment() {
	}

	public MainHomepageFragment(Bundle bundle) {
		super(bundle);
	}
}
