/*
 * Hosts user-related fragments in user_root_layout, starting with the one named by the
 * KEY_FRAGMENT_NAME extra. Fragments report back through onFragmentInteraction with a method name.
 * That name leads to pushing the address form onto the back stack, popping it and refreshing the
 * list, returning a chosen address as the result, or going back. A CLOSE_ACTION broadcast on the
 * app-wide LocalBroadcastManager finishes the activity. The receiver is registered in onCreate and
 * unregistered in onDestroy on that same manager.
 */
package com.solralix.x585;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.fragments.AddAddressFragment;
import com.solralix.x585.fragments.AddressListFragment;
import com.solralix.x585.fragments.OnFragmentInteractionListener;
import com.solralix.x585.fragments.OrderManagerFragment;
import com.solralix.x585.moneytree.entity.Address;

public class UserActivity extends AnalyticBaseFragmentActivity implements OnFragmentInteractionListener{

	public static final String KEY_FRAGMENT_NAME="fragment_name";
	public static final String ADDRESS_LIST_FRAGMENT="address_list_fragment";
	public static final String ORDER_MANAGER_FRAGMENT="order_manager_fragment";
	public static final String ADD_ADDRESS_FRAGMENT="add_address_fragment";
	public static final String ABOUT_FRAGMENT="about_app_fragment";
	public static final String CLOSE_ACTION="com.solralix.close_action";

	private String fragmentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_layout);
		String key = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fm = fragmentManager.beginTransaction();
		// The intent must carry KEY_FRAGMENT_NAME, because key.equals throws on null; values other
		// than the two handled here, such as ABOUT_FRAGMENT, add no fragment.
		if(key.equals(ORDER_MANAGER_FRAGMENT)){
			// The first fragment is added without addToBackStack, so it is not counted by
			// getBackStackEntryCount.
			fm.add(R.id.user_root_layout, OrderManagerFragment.newInstance(), ADDRESS_LIST_FRAGMENT);
			fm.commit();
		}else if(key.equals(ADDRESS_LIST_FRAGMENT)){
			// A missing "mode" extra passes 0 to the list fragment.
			int mode = getIntent().getIntExtra("mode", 0);
			fm.add(R.id.user_root_layout, AddressListFragment.newInstance(mode), ADDRESS_LIST_FRAGMENT);
			fm.commit();
		}
		IntentFilter filter = new IntentFilter(CLOSE_ACTION);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(closeReceiver, filter);
	}
	
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(closeReceiver);
	}

	public static final String METHOD_ADD_ADDRESS="addAddress";
	public static final String METHOD_UPDATE_ADDRESS="updateAddress";
	public static final String METHOD_UPDATE_ADDRESSLIST="updateAddressList";
	public static final String METHOD_SELECT_ADDRESS="select_address";
	public static final String METHOD_BACK="back";

	@Override
	public void onFragmentInteraction(String method, Bundle args) {
		// A name matching none of the constants is ignored; a null name throws.
		if(method.equals(METHOD_ADD_ADDRESS)){
			addAddress();
		}else if(method.equals(METHOD_UPDATE_ADDRESS)){
			updateAddress(args);
		}else if(method.equals(METHOD_UPDATE_ADDRESSLIST)){
			updatePage();
		}else if(method.equals(METHOD_SELECT_ADDRESS)){
			selectAddress(args);
		}else if(method.equals(METHOD_BACK)){
			back();
		}
	}

	private void addAddress(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fm = fragmentManager.beginTransaction();
		// A null argument opens the form for a new address; updateAddress passes a Bundle to edit
		// an existing one.
		fm.add(R.id.user_root_layout, AddAddressFragment.newInstance(null), ADD_ADDRESS_FRAGMENT);
		// The form is added over the list, not swapped in, and put on the back stack, so popping
		// it shows the list again.
		fm.addToBackStack(ADD_ADDRESS_FRAGMENT);
		fm.commit();
	}
	
	private void updateAddress(Bundle address){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fm = fragmentManager.beginTransaction();
		fm.add(R.id.user_root_layout, AddAddressFragment.newInstance(address), ADD_ADDRESS_FRAGMENT);
		fm.addToBackStack(ADD_ADDRESS_FRAGMENT);
		fm.commit();
	}
	
	private void updatePage(){
		FragmentManager fm=getSupportFragmentManager();
		// The pop is applied at once, so the lookup that follows sees the state without the form.
		fm.popBackStackImmediate();
		Fragment fg=fm.findFragmentByTag(ADDRESS_LIST_FRAGMENT);
		if(fg!=null){
			((AddressListFragment)fg).update();
		}
	}
	
	private void selectAddress(Bundle args){
		// args must hold a Serializable under "address"; it is returned to the caller with
		// RESULT_OK, and the activity then closes.
		Address address=(Address) args.getSerializable("address");
		Intent intent=new Intent();
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void back(){
		FragmentManager fm=getSupportFragmentManager();
		fm.popBackStackImmediate();
		// With one form pushed, the pop leaves 0 entries and the activity finishes; with nothing
		// pushed, the pop does nothing, the count is already 0, and the activity finishes as well.
		if(getSupportFragmentManager().getBackStackEntryCount()==0){
			finish();
		}
	}
}
