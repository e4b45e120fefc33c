/*
 * Generic host activity that shows whichever fragment class the caller names. The intent carries
 * the fragment class under FRAGMENT_CLASS and its arguments under BUNDLE. onCreate builds the
 * fragment through its Bundle constructor and adds it to the container. The isTop extra, whether
 * it arrives in onCreate or onNewIntent, clears the whole back stack instead; a type_value of
 * TYPE_VALUE_SHOW_COMMODITY in onNewIntent clears it as well. onDestroy clears the container's
 * views and drops the held class and bundle.
 */
package com.solralix.onesdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.onesdk.fragment.OnFragmentInteractionListener;
import com.solralix.onesdk.utils.Utils;
import com.solralix.sdk.utils.AnalyticUtils;

import java.lang.reflect.InvocationTargetException;

public class OneBabyMainActivity extends AnalyticBaseFragmentActivity implements
		OnFragmentInteractionListener {


	private Bundle bundle;
	public static final String BUNDLE = "bundle";
	public static final String ARG_INTENT_IS_TOP = "isTop";
	public static final String FRAGMENT_CLASS = "fragment";
	public static final String TPYE_VALUE = "type_value";

	private Class<?> clacc;
	private int intentValue;
	/**
	 * The value of the TPYE_VALUE extra that makes onNewIntent pop the whole back stack.
	 */
	public static int TYPE_VALUE_SHOW_COMMODITY = 1100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilds the static SDK state, without an init callback, when the process starts
		// straight into this activity.
		if (OneBabyApplication.app == null) {
			OneBabyApplication.onCreate(getApplication(),null);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_stub_activity", "layout"));
		bundle = getIntent().getBundleExtra(BUNDLE);
		clacc = (Class<?>) getIntent().getSerializableExtra(FRAGMENT_CLASS);

		// With isTop, the back stack is popped at once and no new fragment is added.
		if (getIntent().getBooleanExtra(ARG_INTENT_IS_TOP, false)) {
			getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (savedInstanceState == null) {
			try {
				// 通过反射以 Bundle 构造传入的 Fragment
				Fragment fragment = (Fragment)clacc.getConstructor(Bundle.class).newInstance(bundle);

				FragmentTransaction   ft = getSupportFragmentManager().beginTransaction();
				ft.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_container","id"), fragment, null);
				// commitAllowingStateLoss lets the commit go through even after the activity's
				// state has been saved.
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
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Stored in a field, so with a null intent the previous value is used in the check
			// below.
			intentValue = intent.getIntExtra(TPYE_VALUE, 0);
			if (intent.getBooleanExtra(ARG_INTENT_IS_TOP, false)) {
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
		if (intentValue == TYPE_VALUE_SHOW_COMMODITY) {
			// Unlike the isTop case, this pop is queued rather than run immediately.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewGroup view = (ViewGroup) findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id"));
		if (view!=null) {
			Utils.clearViews(view);
		}
		if (clacc != null) {
			clacc = null;
		}
		if (bundle != null) {
			bundle = null;
		}

		AnalyticUtils.progressKill();
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();

	}

	@Override
	public void onFragmentInteraction(String method, Bundle bundle) {
	
	}
}
