/*
 * RecyclerView adapter for addresses with a mode fixed at construction: mode 0 shows a next-page
 * arrow per row, and any other mode shows a default-address checkbox. Outside mode 0, checking a
 * row marks it default, swaps it to the head of the caller's own list and redraws all rows.
 */
package com.solralix.x585.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.moneytree.entity.Address;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder>{
	
	private ArrayList<Address> mAddress;
	private int mode;

	public AddressAdapter(ArrayList<Address> mAddress, int mode) {
		super();
		this.mAddress = mAddress;
		this.mode = mode;
	}
	
	/**
	 * Has no bounds check of its own; an out-of-range position throws from ArrayList.get.
	 */
	public Address getValueAt(int position) {
        return mAddress.get(position);
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with no parent, so the params are set by hand below: full width, height
		// wrapping content.
		View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.address_item, null);

        ViewHolder viewHolder = new ViewHolder(v);

        RecyclerView.LayoutParams lp =
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		final Address address = mAddress.get(position);
		viewHolder.mNameView.setText(SolraLixDragonApp.app.getResources().getString(R.string.name_symbol) + address.getName());
        viewHolder.mTelView.setText(SolraLixDragonApp.app.getResources().getString(R.string.tel_symbol) + address.getTelNum());
        // Fields P, C, X and D join as "P C X D"; a null field shows as the text null.
        String addressValue = address.getProvice() + " " +  address.getCity() + " " + address.getCounty() + " " + address.getAddressDetail();
        viewHolder.mAddressView.setText(addressValue);
        // drop the listener of a recycled holder so it does not fire for the old item
        viewHolder.mDefault.setOnCheckedChangeListener(null);
        // Any flag other than 0 checks the box; if reading the flag throws, the box keeps whatever
        // state the recycled holder had.
        try{
	        viewHolder.mDefault.setChecked(address.getIsDefalut()==0 ? false : true);
        } catch (Exception e) {
        	
        }
        //默认界面模式
        if(mode == 0){
        	viewHolder.mDefault.setVisibility(View.GONE);
        	viewHolder.mNextpage.setVisibility(View.VISIBLE);
        //选择模式
        } else {
        	viewHolder.mDefault.setVisibility(View.VISIBLE);
        	viewHolder.mNextpage.setVisibility(View.GONE);
        }
        // Disabled and not clickable, so the user cannot toggle it by touch; the listener fires
        // only on a setChecked call made after this bind.
        viewHolder.mDefault.setEnabled(false);
        viewHolder.mDefault.setClickable(false);
        viewHolder.mDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//默认模式不设置当前默认地址
				if(mode == 0) return;
				//选择模式
				Address tempAddress;
				//设置当前为第一位
				if(isChecked) {
					address.setIsDefalut(1);
					// Swapping with index 0 puts the new default first; e.g. checking row 2 of [A,
					// B, C] clears A's flag and leaves [C, B, A] with C flagged.
					if(position != 0) {
						mAddress.get(0).setIsDefalut(0);
		        		tempAddress = mAddress.get(position);
		        		mAddress.set(position, mAddress.get(0));
		        		mAddress.set(0, tempAddress);
					}
				} else {
					address.setIsDefalut(0);
				}
				// Redraws every row because two positions changed and each listener holds the
				// position captured at bind time.
				AddressAdapter.this.notifyDataSetChanged();
			}
        });
	}

	@Override
	public int getItemCount() {
		return mAddress.size();
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		
		public View mItemRoot;
		public TextView mNameView;
        public TextView mTelView;
        public TextView mAddressView;
        public View mNextpage;
        public CheckBox mDefault;
        
        public ViewHolder(View view){
        	super(view);
        	mItemRoot = view;
        	mNameView = (TextView) view.findViewById(R.id.name);
    		mTelView = (TextView) view.findViewById(R.id.telnum);
    		mAddressView = (TextView)view.findViewById(R.id.address);
    		mNextpage = view.findViewById(R.id.next_page);
    		mDefault = (CheckBox) view.findViewById(R.id.select_address);
        }
    }

}
