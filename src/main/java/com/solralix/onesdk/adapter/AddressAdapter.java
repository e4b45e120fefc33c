/*
 * Binds a list of Address entries to RecyclerView rows that show the name, the phone number, and
 * province, city, county and detail joined by spaces. The mode given to the constructor decides,
 * for every row, whether the default-address checkbox or the next-page view is shown. When a
 * checkbox change fires in mode 1, the adapter edits the shared list in place so that the new
 * default address sits at index 0, then redraws every row.
 */
package com.solralix.onesdk.adapter;

import static com.solralix.onesdk.OneBabyApplication.getResIdScript;
import static com.solralix.onesdk.OneBabyApplication.resources;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solralix.onesdk.entity.Address;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

	/**
	 * Held by reference, so the swaps made in the checkbox listener also reorder the list the
	 * caller passed in.
	 */
	private ArrayList<Address> mAddress;
	/**0表示管理模式，1选择地址模式*/
	private int mode;

	public AddressAdapter(ArrayList<Address> mAddress, int mode) {
		this.mAddress = mAddress;
		this.mode = mode;
	}

	public Address getValueAt(int position) {
		return mAddress.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(getResIdScript("com_solralix_onesdk_address_item", "layout"), null);
		ViewHolder vHolder = new ViewHolder(v);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; they are set here because the
		// row was inflated with a null parent and got no layout params from its XML.
		RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(-1, -2);
		v.setLayoutParams(param);
		return vHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		final Address address = mAddress.get(position);
		viewHolder.mNameView.setText(resources.getString(getResIdScript("com_solralix_onesdk_name_symbol", "string")) + address.getName());
		viewHolder.mTelView.setText(resources.getString(getResIdScript("com_solralix_onesdk_tel_symbol", "string")) + address.getTelNum());
		String value = address.getProvice()+" "+address.getCity()+" "+address.getCounty()+" "+address.getAddressDetail();
		viewHolder.mAddressView.setText(value);
		// The old listener is detached first so that the setChecked call below, on a recycled row,
		// does not run the previous row's swap logic.
		viewHolder.mDefault.setOnCheckedChangeListener(null);
		try {
			// Any non-zero flag counts as the default address.
			viewHolder.mDefault.setChecked(address.getIsDefalut()==0?false:true);
		} catch (Exception e) {
		}
		if(mode==0){
			viewHolder.mDefault.setVisibility(View.GONE);
			viewHolder.mNextpage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mDefault.setVisibility(View.VISIBLE);
			viewHolder.mNextpage.setVisibility(View.GONE);
		}
		// The box is not clickable, so its checked state here comes only from the data.
		viewHolder.mDefault.setEnabled(false);
		viewHolder.mDefault.setClickable(false);
		viewHolder.mDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(mode==0)return;
				if(isChecked){
					address.setIsDefalut(1);
					// Example: checking the row at position 3 clears the flag on item 0, then
					// swaps items 0 and 3 so the default comes first; at position 0 no swap is
					// needed.
					if(position!=0){
						mAddress.get(0).setIsDefalut(0);
						Address temp = mAddress.get(position);
						mAddress.set(position, mAddress.get(0));
						mAddress.set(0, temp);
					}
				}else{
					address.setIsDefalut(0);
				}
				// A full refresh is used because two rows may have changed places.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return mAddress.size();
	}
	



	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mNameView;
		public TextView mTelView;
		public TextView mAddressView;
		public View mNextpage;
		public CheckBox mDefault;
		public View mItemRoot;

		public ViewHolder(View v) {
			super(v);
			mItemRoot = v;
			mNameView = (TextView) v.findViewById(getResIdScript("com_solralix_onesdk_name", "id"));
			mTelView = (TextView) v.findViewById(getResIdScript("com_solralix_onesdk_telnum", "id"));
			mAddressView = (TextView) v.findViewById(getResIdScript("com_solralix_onesdk_address", "id"));
			mNextpage = v.findViewById(getResIdScript("com_solralix_onesdk_next_page", "id"));
			mDefault = (CheckBox) v.findViewById(getResIdScript("com_solralix_onesdk_select_address", "id"));
		}
	}
}
