package com.solralix.x585.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.x585.R;

/**
 * Shown for an in-app link to a feature this version does not have: says so.
 */
public class FunctionFragment extends Fragment {

	public FunctionFragment() {
	}

	public FunctionFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.function_is_developing, container, false);
	}
}
