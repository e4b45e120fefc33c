/*
 * Hosts the user-area screens, choosing the first fragment from the KEY_FRAGMENT_NAME extra and
 * routing fragment callbacks by method name. The address flow stacks AddAddressFragment over the
 * list with a back-stack entry, and updateAddressList or back pops it again. Selecting an address
 * ends the activity with that address as its result. A CLOSE_ACTION local broadcast, registered in
 * onCreate and removed in onDestroy, closes the activity from elsewhere.
 */
package com.solralix.onesdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.onesdk.entity.Address;
import com.solralix.onesdk.fragment.AddAddressFragment;
import com.solralix.onesdk.fragment.AddressListFragment;
import com.solralix.onesdk.fragment.MineFragment;
import com.solralix.onesdk.fragment.OnFragmentInteractionListener;
import com.solralix.onesdk.fragment.OrderCommodityFragment;
import com.solralix.onesdk.fragment.OrderManagerFragment;
import com.solralix.onesdk.fragment.RechargeFragment;
import com.solralix.onesdk.fragment.WebFragment;

public class UserActivity extends AnalyticBaseFragmentActivity implements OnFragmentInteractionListener {

	/**
	 * This extra is required, because onCreate calls equals on its value without a null check.
	 */
	public static final String KEY_FRAGMENT_NAME = "fragment_name";
	
	public static final String MINE_INFO_FRAGMENT = "mine_fragment";
	
	public static final String RECHARAGE_FRAGMENT = "recharage_fragment";

	public static final String ABOUT_FRAGMENT = "about_app_fragment";

	public static final String ADDRESS_LIST_FRAGMENT = "address_list_fragment";

	public static final String ADD_ADDRESS_FRAGMENT = "add_address_fragment";

	public static final String WEB_FRAGMENT = "web_fragment";
	
	public static final String ORDER_COMMODITY_FRAGMENT = "order_commodity_fragment";
	
	public static final String ORDER_MANAGER_FRAGMENT="order_manager_fragment";
	
	/**
	 * Any local broadcast with this action finishes every UserActivity that is currently
	 * registered.
	 */
	public static final String CLOSE_ACTION="com.solralix.close_action";

	/**
	 * Method names that onFragmentInteraction accepts; any other name is ignored.
	 */
	public static final String METHOD_ADD_ADDRESS = "addAddress";

	public static final String METHOD_UPDATE_ADDRESS = "updateAddress";

	public static final String METHOD_SELECT_ADDRESS = "select_address";

	public static final String METHOD_UPDATE_ADDRESSLIST = "updateAddressList";

	public static final String METHOD_BACK = "back";
	
	public static final String MINE_INFO= "mine_info";
	
	public static final String RECHA_INFO= "rech_info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(OneBabyApplication.app == null){
			OneBabyApplication.onCreate(getApplication(), null);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_layout", "layout"));

		// An unmatched key adds no fragment and leaves the layout empty, but the close receiver is
		// still registered below.
		String key = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (key.equals(ORDER_MANAGER_FRAGMENT)) {
			// request_type, default 0, is copied into a fresh Bundle for the fragment.
			int requestType=getIntent().getIntExtra("request_type",0);
			Bundle extra=new Bundle();
			extra.putInt("request_type", requestType);
			transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_root_layout", "id"),
					OrderManagerFragment.newInstance(extra), ADDRESS_LIST_FRAGMENT);
			transaction.commit();
		}else if(key.equals(ADDRESS_LIST_FRAGMENT)){
			// mode defaults to 0 when the extra is missing.
			int mode =getIntent().getIntExtra("mode", 0);
			transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_root_layout", "id"),
					AddressListFragment.newInstance(mode, -1), ADDRESS_LIST_FRAGMENT);
			transaction.commit();
		} else if(key.equals(WEB_FRAGMENT)){
			Bundle bundle=getIntent().getBundleExtra("bundle");
			transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_root_layout", "id"), 
					WebFragment.newInstance(bundle), ABOUT_FRAGMENT);
			transaction.commit();
		}else if(key.equals(ORDER_COMMODITY_FRAGMENT)){
			Bundle bundle=getIntent().getBundleExtra("bundle");
			transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_root_layout", "id"), 
					OrderCommodityFragment.newInstance(bundle), ORDER_COMMODITY_FRAGMENT);
			transaction.commit();
		}else if(key.equals(MINE_INFO_FRAGMENT)){
			Bundle bundle=getIntent().getBundleExtra("bundle");
			transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_root_layout", "id"), 
					MineFragment.newInstance(bundle), MINE_INFO);
			transaction.commit();
		}else if(key.equals(RECHARAGE_FRAGMENT)){
			Bundle bundle=getIntent().getBundleExtra("bundle");
			transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_root_layout", "id"), 
					RechargeFragment.newInstance(bundle), RECHA_INFO);
			transaction.commit();
		}
		IntentFilter filter=new IntentFilter(CLOSE_ACTION);
		LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(closeReceiver, filter);
	}
	
	BroadcastReceiver closeReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(closeReceiver);
	}

	@Override
	public void onFragmentInteraction(String method, Bundle bundle) {
		// The comparisons are called on method, so method must not be null.
		if (method.equals(METHOD_ADD_ADDRESS)) {
			addAddress(bundle);
		} else if (method.equals(METHOD_UPDATE_ADDRESS)) {
			updateAddress(bundle);
		} else if (method.equals(METHOD_UPDATE_ADDRESSLIST)) {
			updatePage();
		} else if (method.equals(METHOD_SELECT_ADDRESS)) {
			selectAddress(bundle);
		} else if (method.equals(METHOD_BACK)) {
			back();
		}
	}

	/**
	 * Adds on top of the current fragment instead of replacing it, and records a back-stack entry
	 * so that popping returns to the list.
	 */
	private void addAddress(Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_root_layout", "id"), 
				AddAddressFragment.newInstance(bundle), ADD_ADDRESS_FRAGMENT);
		transaction.addToBackStack(ADD_ADDRESS_FRAGMENT);
		transaction.commit();
	}

	/**
	 * Runs the same transaction as addAddress; only the bundle passed to AddAddressFragment
	 * differs.
	 */
	private void updateAddress(Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_root_layout", "id"), 
				AddAddressFragment.newInstance(bundle), ADD_ADDRESS_FRAGMENT);
		transaction.addToBackStack(ADD_ADDRESS_FRAGMENT);
		transaction.commit();
	}

	/**
	 * Pops the add/edit screen synchronously first, so the list is on top before update runs; the
	 * list is found by its tag and cast to AddressListFragment.
	 */
	private void updatePage() {
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStackImmediate();
		Fragment fg = fm.findFragmentByTag(ADDRESS_LIST_FRAGMENT);
		if (fg != null) {
			((AddressListFragment) fg).update();
		}
	}

	private void selectAddress(Bundle bundle) {
		// Returns the chosen Address under the key address, so the bundle must hold a Parcelable
		// under that key.
		Address address = bundle.getParcelable("address");
		Intent intent = new Intent();
		intent.putExtra("address", (Parcelable) address);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Example: with one AddAddressFragment on the stack, the pop leaves a count of 0 and the
	 * activity finishes. The first fragment was added without addToBackStack, so it never counts.
	 */
	private void back() {
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStackImmediate();
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
			finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
