/*
 * Lets the user walk a region tree read through DBAddressManager one level at a time and returns
 * the path that was picked. Tapping a node that has children records it in levelArray under the
 * next level and replaces the list with those children. Tapping a leaf closes the screen and
 * returns the joined names. Back climbs one level and reloads that level's list, and at the top
 * level it leaves the screen. areas is the adapter's own list, so it is cleared and refilled in
 * place before notifyDataSetChanged.
 */
package com.solralix.x585;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.adapter.AreaAdapter;
import com.solralix.x585.db.DBAddressManager;
import com.solralix.x585.moneytree.entity.AddressInfo;

import java.util.ArrayList;

public class RegionAcitivity extends AnalyticBaseFragmentActivity {
	private ListView mAreaList;
	private TextView mSelectArea;
	private AQuery aQuery;
	private AreaAdapter adapter;
	private ArrayList<AddressInfo>areas=new ArrayList<AddressInfo>();
	private DBAddressManager mAddressManager;
	/**
	 * Depth of the list on screen: 0 is the root list, and n means n nodes have been picked and
	 * stored in levelArray keys 1 to n.
	 */
	private int level;
	private SparseArray<AddressInfo>levelArray=new SparseArray<AddressInfo>();
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_region);
		aQuery=new AQuery(this);
		aQuery.id(R.id.title).text(SolraLixDragonApp.app.getResources().getString(R.string.change_area));
		mSelectArea=aQuery.id(R.id.region_view).getTextView();
		mAreaList=aQuery.id(R.id.region_list).getListView();
		mAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressInfo nextInfo=areas.get(position);
				ArrayList<AddressInfo>arrayList=DBAddressManager.getInstance().getListById(nextInfo.getId());
				// An empty child list marks the tapped node as a leaf, so the selection ends here
				// instead of going down a level.
				if(arrayList.size()!=0){
					level++;
					levelArray.put(level, nextInfo);
					areas.clear();
					areas.addAll(arrayList);
					adapter.notifyDataSetChanged();
					getSelectValue();
				}else{
					Intent intent=new Intent();
					// Example: after picking A then B, getSelectValue gives "A,B,", so tapping
					// leaf C returns "A,B,C"; -1 is RESULT_OK.
					intent.putExtra("region", getSelectValue()+nextInfo.getName());
					setResult(-1, intent);
					finish();
				}
			}
		});
		levelArray.put(1, null);
		areas.addAll(DBAddressManager.getInstance().getListById(0));
		adapter=new AreaAdapter(areas);
		mAreaList.setAdapter(adapter);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (level==0) {
				return super.onKeyDown(keyCode, event);
			}else {
				level--;
				// Back from level 1 reads key 0, which is never set, so the root list (id 0) is
				// shown again.
				AddressInfo nextInfo=levelArray.get(level);
				if (nextInfo==null && level!=0) {
					return super.onKeyDown(keyCode, event);
				}else {
					ArrayList<AddressInfo>arrayList=DBAddressManager.getInstance().getListById(level==0 ? 0 : nextInfo.getId());
					areas.clear();
					areas.addAll(arrayList);
					adapter.notifyDataSetChanged();
					getSelectValue();
				}
				return true;
			}
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * Rebuilds the path text above the list from levelArray keys 1 to level, adding a comma after
	 * each name, and returns it. At level 0 it shows a prompt instead and returns an empty string.
	 * Entries above level that Back leaves behind are never read here.
	 */
	private String getSelectValue(){
		String selectValue="";
		if (level==0) {
			mSelectArea.setText("请选择地区");
		}else {
			for (int i = 1; i <=level; i++) {
				selectValue+=levelArray.get(i).getName()+",";
			}
			mSelectArea.setText(selectValue);
		}
		return selectValue;
	}
}
