/*
 * Acts as a generic host that shows one fragment whose class and arguments arrive in the launching
 * intent. onCreate reads the Class under FRAGMENT_CLASS and the Bundle under BUNDLE, builds the
 * fragment by reflection and adds it to the container with the tag mainfragment. Any failure is
 * only logged, which leaves the screen empty. onDestroy clears the container's views and drops its
 * references.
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

import java.lang.reflect.InvocationTargetException;

public class StubActivity extends AnalyticBaseFragmentActivity implements OnFragmentInteractionListener {
	
	public static final String BUNDLE="bundle";
	public static final String FRAGMENT_CLASS="fragment";
	/**
	 * This must name a Fragment subclass with a public constructor that takes a single Bundle,
	 * because getConstructor finds only public constructors.
	 */
	private Class<?> clacc;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(OneBabyApplication.app == null){
			OneBabyApplication.onCreate(getApplication(), null);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		// The screen is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_stub_activity", "layout"));	
		Intent intent=getIntent();
		bundle=intent.getBundleExtra(BUNDLE);
		clacc= (Class<?>) intent.getSerializableExtra(FRAGMENT_CLASS);
		Fragment fragment;
		try {
			// the fragment class is instantiated through its (Bundle) constructor
			fragment = (Fragment) (clacc.getConstructor(Bundle.class).newInstance(bundle));
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id"),fragment,"mainfragment");
			// commitAllowingStateLoss lets the add proceed even if the activity state has already
			// been saved.
			transaction.commitAllowingStateLoss();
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
	
	
	@Override
	public void onFragmentInteraction(String fragmentTag, Bundle bundle) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The container is looked up after super.onDestroy, and Utils.clearViews runs only if it
		// is found.
		ViewGroup vg=(ViewGroup) findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id"));
		if(vg!=null){
			Utils.clearViews(vg);
		}
		if(clacc!=null){
			clacc=null;
		}
		if(bundle!=null){
			bundle=null;
		}
		System.gc();
	}
}
