/*
 * Walks the user down a region tree read from DBAddressManager, one level per list, and returns
 * the chosen path as the region result. Tapping an entry with children descends, while tapping a
 * leaf finishes with the chosen ancestors' names and the leaf's name. level counts the chosen
 * ancestors, and levelArray maps each level from 1 to level to its chosen entry, which back uses
 * to climb one step at a time.
 */
package com.solralix.sdk.moneytree;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.x585.adapter.AreaAdapter;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.sdk.moneytree.db.DBAddressManager;
import com.solralix.x585.moneytree.entity.AddressInfo;

import java.util.ArrayList;

public class RegionAcitivity extends AnalyticBaseFragmentActivity  {
	private AreaAdapter adapter;
	private ArrayList<AddressInfo> areas = new ArrayList<AddressInfo>();
	private AQuery aQuery;
	private ListView mAreaList;
	private TextView mSelectArea;
	
	private int level;
	private SparseArray<AddressInfo> levelArray = new SparseArray<AddressInfo>();
	private DBAddressManager mAddressManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.solralix_sdk_fragment_region);
		aQuery = new AQuery(this);
		aQuery.id(R.id.title).text(solraLixAgent.app.getResources().getString(R.string.solralix_sdk_change_area));
		mSelectArea = aQuery.id(R.id.region_view).getTextView();
		mAreaList = aQuery.id(R.id.region_list).getListView();
		mAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressInfo value = areas.get(position);
				// An empty child list marks a leaf.
				ArrayList<AddressInfo> values = DBAddressManager.getInstance().getListById(value.getId());
				if(values.size() != 0){
					level++;
					levelArray.put(level, value);
					areas.clear();
					areas.addAll(values);
					adapter.notifyDataSetChanged();
					getSelectValue();
				}else {
					Intent i = new Intent();
					// After choosing A, then B, tapping leaf C returns "A,B,C".
					i.putExtra("region", getSelectValue()+value.getName());
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});

		// Placeholder for level 1 until the first descent overwrites it.
		levelArray.put(1, null);
		areas.addAll(DBAddressManager.getInstance().getListById(0));
		adapter = new AreaAdapter(areas);
		mAreaList.setAdapter(adapter);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(level == 0){
				return super.onKeyDown(keyCode, event);
			}else {
				level--;
				AddressInfo value = levelArray.get(level);
				// Going from 1 to 0 reads the empty slot 0 but reloads the root. A null entry at a
				// higher level passes the key on to the default handling instead.
				if(value == null && level != 0){
					return super.onKeyDown(keyCode, event);
				}else {
					ArrayList<AddressInfo> values = DBAddressManager.getInstance().getListById(level == 0 ? 0 : value.getId());
					areas.clear();
					areas.addAll(values);
					adapter.notifyDataSetChanged();
					getSelectValue();
					return true;
				}
			}
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Builds the label from levels 1 to level with a comma after each name, as in "A,B,", and
	 * returns it so a leaf's name can be appended.
	 */
	private String getSelectValue(){
		String value = "";
		if(level == 0){
			mSelectArea.setText("请选择地区");
		}else {
			for (int i = 1; i <= level; i++) {
				value = value + levelArray.get(i).getName() + ",";
			}
			mSelectArea.setText(value);
		}
		return value;
	}
	
}
