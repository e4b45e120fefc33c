package com.solralix.sdk.moneytree;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;

import com.solralix.sdk.R;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.sdk.moneytree.fragment.OnFragmentInteractionListener;
import com.solralix.sdk.util.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class NoParasStubActivity extends AnalyticBaseFragmentActivity
		implements OnFragmentInteractionListener {
	
	public static final String BUNDLE = "bundle";
	public static final String FRAGMENT_CLASS = "fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.solralix_sdk_stub_activity);
		
		bundle = this.getIntent().getBundleExtra(BUNDLE);
		clacc = (Class<?>) this.getIntent().getSerializableExtra(FRAGMENT_CLASS);
		
		try {
			Constructor<?> cons = clacc.getConstructor(Bundle.class);
			Fragment fragment = (Fragment) cons.newInstance(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.container, fragment, "mainfragment");
			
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

	private Bundle bundle;
	private Class<?> clacc;

	@Override
	public void onFragmentInteraction(String method, Bundle msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewGroup view = (ViewGroup) findViewById(R.id.container);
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
