/*
 * Hosts the user-area fragments (order manager, address list, about) and routes their requests.
 * onCreate adds the fragment named by the KEY_FRAGMENT_NAME extra. The fragments then call
 * onFragmentInteraction with a method constant. That call can push the add or edit address form,
 * pop it and refresh the list, return a chosen address to the caller, or step back. A local
 * CLOSE_ACTION broadcast finishes the activity while its receiver is registered, between onCreate
 * and onDestroy.
 */
package com.solralix.sdk.moneytree;

import android.app.Activity;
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

import com.solralix.sdk.R;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.moneytree.entity.Address;
import com.solralix.sdk.moneytree.fragment.AddAddressFragment;
import com.solralix.sdk.moneytree.fragment.AppAboutFragment;
import com.solralix.sdk.moneytree.fragment.AddressListFragment;
import com.solralix.sdk.moneytree.fragment.OnFragmentInteractionListener;
import com.solralix.sdk.moneytree.fragment.OrderManagerFragment;

public class UserActivity extends AnalyticBaseFragmentActivity implements
      OnFragmentInteractionListener{
   public static final String METHOD_ADD_ADDRESS = "addAddress";
   public static final String METHOD_UPDATE_ADDRESS = "updateAddress";
   public static final String METHOD_UPDATE_ADDRESSLIST = "updateAddressList";
   public static final String METHOD_SELECT_ADDRESS = "select_address";
   public static final String METHOD_BACK = "back";
   public static final String KEY_FRAGMENT_NAME = "fragment_name";
   public static final String ORDER_MANAGER_FRAGMENT = "order_manager_fragment";
   public static final String ADDRESS_LIST_FRAGMENT = "address_list_fragment";
   public static final String ADD_ADDRESS_FRAGMENT = "add_address_fragment";
   public static final String ABOUT_FRAGMENT = "about_app_fragment";
   public static final String CLOSE_ACTION = "com.solralix.close_action";
   private String fragmentName;
   
   /**
    * Any CLOSE_ACTION broadcast received through LocalBroadcastManager finishes this activity,
    * whatever the intent's extras.
    */
   BroadcastReceiver closeReceiver =  new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		finish();
	}
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.solralix_sdk_user_layout);
      // The extra must be present, since a null name throws on equals; an unknown name adds no
      // fragment and leaves the layout empty.
      String name = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      if(name.equals(ORDER_MANAGER_FRAGMENT)) {
         ft.add(R.id.user_root_layout, OrderManagerFragment.newInstance(), ADDRESS_LIST_FRAGMENT);
         ft.commit();
      } else if(name.equals(ADDRESS_LIST_FRAGMENT)) {
    	  // The mode extra defaults to 0 and is passed straight to
    	  // AddressListFragment.newInstance.
    	  int mode = getIntent().getIntExtra("mode", 0);
          // updatePage later looks up this ADDRESS_LIST_FRAGMENT tag to refresh the list.
          ft.add(R.id.user_root_layout, AddressListFragment.newInstance(mode), ADDRESS_LIST_FRAGMENT);
         ft.commit();
      } else if(name.equals(ABOUT_FRAGMENT)) {
			ft.add(R.id.user_root_layout, AppAboutFragment.newInstance(), ABOUT_FRAGMENT);
			ft.commit();
      }
      IntentFilter intentFilter = new IntentFilter(CLOSE_ACTION);
      // Registered on solraLixAgent.app's LocalBroadcastManager; onDestroy unregisters from the
      // same instance so the receiver does not outlive the activity.
      LocalBroadcastManager.getInstance(solraLixAgent.app).registerReceiver(closeReceiver, intentFilter);
   }
   
   @Override
   protected void onDestroy() {
	   super.onDestroy();
	   LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(closeReceiver);
   }

   @Override
   public void onFragmentInteraction(String method, Bundle bundle) {
      if(method.equals(METHOD_ADD_ADDRESS)) {
         addAddress();
      } else if(method.equals(METHOD_UPDATE_ADDRESS)) {
         updateAddress(bundle);
      } else if(method.equals(METHOD_UPDATE_ADDRESSLIST)) {
         updatePage();
      } else if(method.equals(METHOD_SELECT_ADDRESS)) {
         selectAddress(bundle);
      } else if(method.equals(METHOD_BACK)) {
    	  back();
      }
   }
   
   /**
    * Adds a blank address form on top of the current fragment rather than replacing it. The change
    * is recorded on the back stack, so a pop removes just the form.
    */
   private void addAddress() {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.add(R.id.user_root_layout, AddAddressFragment.newInstance(null), ADD_ADDRESS_FRAGMENT);
      ft.addToBackStack(ADD_ADDRESS_FRAGMENT);
      ft.commit();
   }
   
   /**
    * Like addAddress, but the bundle is passed on so the form is filled from an existing address.
    */
   private void updateAddress(Bundle bundle) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.add(R.id.user_root_layout, AddAddressFragment.newInstance(bundle), ADD_ADDRESS_FRAGMENT);
      ft.addToBackStack(ADD_ADDRESS_FRAGMENT);
      ft.commit();
   }

   private void updatePage() {
      FragmentManager fm = getSupportFragmentManager();
      // The form is popped synchronously first, so update() runs on the list that is showing
      // again.
      fm.popBackStackImmediate();
      Fragment fg = fm.findFragmentByTag(ADDRESS_LIST_FRAGMENT);
      if(fg!=null) {
         ((AddressListFragment)fg).update();
      }
   }
   
   private void selectAddress(Bundle bundle) {
      // The bundle must hold a Serializable Address under address; it goes back to the starter
      // with RESULT_OK before the activity finishes.
      Address address = (Address) bundle.getSerializable("address");
      Intent intent = new Intent();
      intent.putExtra("address", address);
      setResult(Activity.RESULT_OK, intent);
      finish();
   }
   
   /**
    * Pops one entry at once, then finishes if none are left. For example, with one form on the
    * stack the pop leaves zero and the activity closes, and with two it leaves one and stays.
    */
   private void back() {
      FragmentManager fm = getSupportFragmentManager();
      fm.popBackStackImmediate();
      if(getSupportFragmentManager().getBackStackEntryCount()==0) {
         finish();
      }
   }
}
