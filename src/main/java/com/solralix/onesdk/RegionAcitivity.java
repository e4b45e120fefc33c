/*
 * Lets the user drill down a region tree loaded from DBAddressManager, where id 0 lists the top
 * level and each item's id lists its children. level is the current depth, and levelArray maps
 * each depth from 1 upward to the item picked to reach it. Tapping an item with children descends
 * a level, and the back key climbs one. Tapping a leaf returns the comma-joined path as the
 * "region" extra with RESULT_OK and finishes.
 */
package com.solralix.onesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.adapter.AreaAdapter;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.onesdk.db.DBAddressManager;
import com.solralix.x585.moneytree.entity.AddressInfo;
import com.solralix.sdk.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class RegionAcitivity extends AnalyticBaseFragmentActivity{
	private DBAddressManager mAddressManager;
	private ListView mAreaList;
	private TextView mSelectArea;
	private AQuery aQuery;
	/**
	 * Depth in the tree, 0 at the top list.
	 */
	private int level;
	private ArrayList<AddressInfo> areas = new ArrayList<AddressInfo>();
	private AreaAdapter adapter;
	
	private SparseArray<AddressInfo> levelArray = new SparseArray<AddressInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(OneBabyApplication.app == null){
			OneBabyApplication.onCreate(getApplication(), null);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_fragment_region", "layout"));
		aQuery = new AQuery(this);
		aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).text(OneBabyApplication.getResIdScript("com_solralix_onesdk_change_area", "string"));
		mSelectArea = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_region_view", "id")).getTextView();
		mAreaList = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_region_list", "id")).getListView();
		mAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressInfo addressInfo = areas.get(position);
				// An item with children is stored at the next depth, overwriting any entry left
				// there by an earlier path. The list is swapped in place so the same adapter
				// redraws it.
				ArrayList<AddressInfo> areaList = DBAddressManager.getInstance().getListById(addressInfo.getId());
				if (areaList.size() != 0) {
					level ++;
					levelArray.put(level, addressInfo);
					areas.clear();
					areas.addAll(areaList);
					adapter.notifyDataSetChanged();
					getSelectValue();
				} else {
					// For a leaf, the leaf name is added to the path text: picking A, then B, then
					// leaf C returns "A,B,C".
					Intent intent = new Intent();
					intent.putExtra("region", getSelectValue() + addressInfo.getName());
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			}
		});
		// A null at key 1 marks the top of the stack. Going back from depth 1 reaches depth 0 and
		// shows the top-level list again.
		levelArray.put(1, null);
		
		List<AddressInfo> zoneList = DBAddressManager.getInstance().getListById(0);
		// An empty top list only shows a toast; the screen still opens with no items.
		if (zoneList == null || zoneList.size() == 0) {
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_get_area_fail", "string")), Toast.LENGTH_SHORT).show();
		} 
		areas.addAll(zoneList);
		adapter =  new AreaAdapter(areas);
		mAreaList.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the top level the back key gets its default handling.
			if (level == 0) {
				return super.onKeyDown(keyCode, event);
			} else {
				// Goes up one level and reloads the children of the item chosen at the new depth.
				// At depth 0 the top-level list (id 0) is reloaded.
				level --;
				AddressInfo addressInfo = levelArray.get(level);
				// A null entry above depth 0 hands the key to the default handling.
				if (addressInfo == null && level != 0) {
					return super.onKeyDown(keyCode, event);
				} else {
					List<AddressInfo> list = DBAddressManager.getInstance()
					.getListById(level == 0 ? 0 : addressInfo.getId());
					areas.clear();
					areas.addAll(list);
					adapter.notifyDataSetChanged();
					getSelectValue();
					return true;
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private String getSelectValue() {
		String areaValue = "";
		if (level == 0) {
			mSelectArea.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_select_area", "string")));
		} else {
			// Each picked name is followed by a comma, so depth 2 with A and B gives "A,B,". The
			// text is also returned so a leaf name can complete it. At depth 0 the hint string is
			// shown and an empty string is returned.
			for (int i = 1; i <= level; i++) {
				areaValue = areaValue + levelArray.get(i).getName() + ",";
			}
			mSelectArea.setText(areaValue);
		}
		return areaValue;
	}
}
