package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.fragments.OnFragmentInteractionListener;
import com.solralix.x585.utils.dLog;

/**
 * Shows one fragment: FRAGMENT_CLASS holds its Class and BUNDLE the single argument passed to its
 * (Bundle) constructor.
 */
public class StubActivity extends AnalyticBaseFragmentActivity implements
		OnFragmentInteractionListener {

	public static final String BUNDLE = "bundle";
	public static final String FRAGMENT_CLASS = "fragmentclass";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.stub_layout);
		Bundle bundle = getIntent().getBundleExtra(BUNDLE);
		Class<?> clacc = (Class<?>) getIntent().getSerializableExtra(FRAGMENT_CLASS);
		try {
			// A missing class extra or constructor is only logged and leaves the container empty.
			Fragment fragment = (Fragment) clacc.getConstructor(Bundle.class).newInstance(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.container, fragment, "mainfragment");
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			dLog.e("StubActivity", "cannot show " + clacc, e);
		}
	}

	@Override
	public void onFragmentInteraction(String tag, Bundle args) {
	}
}
