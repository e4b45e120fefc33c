/*
 * Shows rows that each hold a time label and a nested GridView of drawable resource ids, using
 * data that testData builds when the adapter is constructed. A row's GridView gets its inner
 * ImageAdapter on first bind. When the row is recycled, that same adapter is reused and setData
 * swaps in the new item's array and refreshes the grid.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private Context mContext;
	List<ItemData> items = new ArrayList<ItemData>();

	public HomeAdapter(Context context) {
		mContext = context;
		testData();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_item, null);
			holder = new Holder();
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.imageContainer = (GridView) convertView.findViewById(R.id.image_container);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.timeView.setText(items.get(position).time);

		// Reusing the inner adapter avoids creating a new one each time the row is rebound.
		// setData points it at this item's ids instead.
		if (holder.imageContainer.getAdapter() == null) {
			holder.imageContainer.setAdapter(new ImageAdapter(items.get(position).resId));
		} else {
			((ImageAdapter)holder.imageContainer.getAdapter()).setData(items.get(position).resId);
			
		}

		return convertView;
	}

	/**
	 * An inner class, so it inflates cells with the enclosing adapter's mContext.
	 */
	class ImageAdapter extends BaseAdapter {
		int[] resId;

		public ImageAdapter(int[] resId) {
			this.resId = resId;
		}

		@Override
		public int getCount() {
			return resId.length;
		}

		@Override
		public Object getItem(int position) {
			return resId[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_image_item, null);
			}

			ImageView iv = (ImageView) convertView.findViewById(R.id.home_item_image);
			// The image is set again on every call, so a recycled cell never keeps another
			// position's resource.
			iv.setImageResource(resId[position]);

			return convertView;
		}
		
		/**
		 * Replaces the array reference rather than copying it, then notifies so the GridView
		 * rebuilds its cells for the new length.
		 */
		public void setData(int[] res){
			this.resId = res;
			notifyDataSetChanged();
		}
	}

	class Holder {
		TextView timeView;
		GridView imageContainer;
	}

	/**
	 * One row's data: a time string and the resource ids its grid shows.
	 */
	class ItemData {
		String time;
		int[] resId;
	}
	
	/**
	 * Adds 10 items, each stamped with the current time from TimeUtil and given its own
	 * 1000-element id array.
	 */
	public void testData(){
		for(int i = 0; i < 10; i ++){
			ItemData item = new ItemData();
			item.time = TimeUtil.getNowTime();
			item.resId = new int[1000];
			
			for(int j = 0; j < item.resId.length; j++){
				
			}
			
			items.add(item);
		}
	}

}
