/*
 * A RecyclerView adapter that shows a list of postal addresses, each with its name and phone
 * number behind resource-string prefixes and its region fields joined by spaces. It keeps the
 * caller's list by reference, so any reordering it does is visible to the caller and to
 * getValueAt. With mode 0 each row shows a next-page view and hides the checkbox. Any other mode
 * shows a checkbox for the default flag. In that mode, checking a row marks it default, clears the
 * first row's flag, swaps the row to the front and redraws every row.
 */
package com.solralix.sdk.moneytree.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.x585.moneytree.entity.Address;
import com.solralix.sdk.moneytree.solraLixAgent;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

	private ArrayList<Address> mAddress;
	private int mode;


	public AddressAdapter(ArrayList<Address> mAddress,int mode) {
		this.mAddress = mAddress;
		this.mode = mode;
	}
	
	/**
	 * Reads straight from the shared list, so after a swap the same position can return a
	 * different address; an out-of-range position throws IndexOutOfBoundsException.
	 */
	public Address getValueAt(int position){
		return mAddress.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflating with a null parent drops the layout root's params, so full-width, wrap-height
		// params are set by hand below.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.solralix_sdk_address_item, null);
		ViewHolder holder = new ViewHolder(v);
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(lp);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		final Address address = mAddress.get(position);
		viewHolder.mNameView.setText(solraLixAgent.app.getResources().getString(R.string.solralix_sdk_name_symbol)+address.getName());
		viewHolder.mTelView.setText(solraLixAgent.app.getResources().getString(R.string.solralix_sdk_tel_symbol)+address.getTelNum());
		String addressValue = address.getProvice()+" "+address.getCity()+" "+address.getCounty()+" "+address.getAddressDetail();
		viewHolder.mAddressView.setText(addressValue);
		// Clears the listener a recycled holder may still carry from another row, so the
		// setChecked below cannot run that row's swap logic.
		viewHolder.mDefault.setOnCheckedChangeListener(null);
		try {
			// A flag of 0 unchecks and any other value checks; an exception from the read is
			// ignored and the box stays as it was.
			viewHolder.mDefault.setChecked(address.getIsDefalut()==0?false:true);
		} catch (Exception e) {}
		if(mode==0){
			viewHolder.mDefault.setVisibility(View.GONE);
			viewHolder.mNextpage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mDefault.setVisibility(View.VISIBLE);
			viewHolder.mNextpage.setVisibility(View.GONE);
		}
		// Disabled and unclickable, so the user cannot tap this box; the listener runs only when
		// code changes its checked state.
		viewHolder.mDefault.setEnabled(false);
		viewHolder.mDefault.setClickable(false);
		viewHolder.mDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(mode!=0){
					if(isChecked){
						address.setIsDefalut(1);
						// Example: list [A,B,C], C checked at position 2: A's flag becomes 0 and
						// the list becomes [C,B,A].
						if(position!=0){
							mAddress.get(0).setIsDefalut(0);
							Address tmp = mAddress.get(position);
							mAddress.set(position, mAddress.get(0));
							mAddress.set(0,tmp);
						}
					}else{
							address.setIsDefalut(0);
					}
					// Rebinds every row so the swapped order and the cleared flag appear on
					// screen.
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mAddress.size();
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public TextView mNameView,mTelView,mAddressView;
		public CheckBox mDefault;
		public View mItemRoot,mNextpage;
		public ViewHolder(View v){
			super(v);
			mItemRoot = v;
			mNameView = (TextView) v.findViewById(R.id.name);
			mTelView = (TextView) v.findViewById(R.id.telnum);
			mAddressView = (TextView) v.findViewById(R.id.address);
			mNextpage = v.findViewById(R.id.next_page);
			mDefault = (CheckBox) v.findViewById(R.id.select_address);
		}
	}

}
