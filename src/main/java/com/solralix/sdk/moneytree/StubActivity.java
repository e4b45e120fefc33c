/*
 * Hosts one fragment whose class arrives in the launching intent. onCreate reads the Class and an
 * argument Bundle from the extras, builds the fragment reflectively and adds it to the container.
 * Any failure is only printed, which leaves the container empty.
 */
package com.solralix.sdk.moneytree;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;

import com.solralix.sdk.R;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.sdk.moneytree.fragment.OnFragmentInteractionListener;
import com.solralix.sdk.util.Utils;

import java.lang.reflect.InvocationTargetException;

/**
 * for other fragment.
 * You need get the args,find the specific Fragment class and add into the container then.
 *
 */
public  class StubActivity extends AnalyticBaseFragmentActivity implements
		OnFragmentInteractionListener {
	private Bundle bundle;
	private Class<?> clacc;
	public static final String BUNDLE = "bundle";
	public static final String FRAGMENT_CLASS ="fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.solralix_sdk_stub_activity);
		bundle = getIntent().getBundleExtra(BUNDLE);
		// The FRAGMENT_CLASS extra must be the Class of a Fragment subclass with a public
		// constructor taking a Bundle; a missing extra leaves clacc null, and the
		// NullPointerException below falls to the last catch.
		clacc = (Class<?>) getIntent().getSerializableExtra(FRAGMENT_CLASS);
		try {
			Fragment fragment = (Fragment) clacc.getConstructor(Bundle.class).newInstance(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container, fragment, "mainfragment");
			// commitAllowingStateLoss lets the add go ahead even after state has been saved, but
			// then the transaction is not part of that saved state.
			ft.commitAllowingStateLoss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Interaction events from the hosted fragment are accepted and ignored.
	 */
	@Override
	public void onFragmentInteraction(String url, Bundle bundle) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The container's views go to Utils.clearViews before the class and bundle references are
		// dropped.
		ViewGroup view  = (ViewGroup) findViewById(R.id.container);
		if (view != null) {
			Utils.clearViews(view);
		}
		if (clacc != null) {
			clacc = null;
		}
		if (bundle != null) {
			bundle = null;
		}
		System.gc();
	}
}
