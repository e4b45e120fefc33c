package com.solralix.onesdk.request.impl;

import static org.junit.Assert.assertEquals;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.db.DBAddressManager;
import com.solralix.x585.moneytree.entity.AddressInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddressRunableRequestTest {

	private static final String AREAS = "[{name:'北京市', remark:'京', sub:[{name:'北京市', remark:'',"
			+ " sub:[{name:'东城区', remark:''}, {name:'西城区', remark:''}]}]},"
			+ " {name:'河北省', remark:'冀', sub:[{name:'石家庄市', remark:'', sub:[{name:'长安区', remark:''}]}]}]";

	@Test
	public void theAreasListIsKeptLevelByLevelAndReplacedWhenFetchedAgain() throws Exception {
		OneBabyApplication.app = RuntimeEnvironment.getApplication();
		new AddressRunableRequest(new JSONArray(AREAS)).run();
		new AddressRunableRequest(new JSONArray(AREAS)).run();

		ArrayList<AddressInfo> provinces = DBAddressManager.getInstance().getListById(0);
		assertEquals(2, provinces.size());
		assertEquals("河北省", provinces.get(1).getName());
		ArrayList<AddressInfo> cities = DBAddressManager.getInstance().getListById(provinces.get(0).getId());
		assertEquals(1, cities.size());
		ArrayList<AddressInfo> counties = DBAddressManager.getInstance().getListById(cities.get(0).getId());
		assertEquals(2, counties.size());
		assertEquals("西城区", counties.get(1).getName());
		assertEquals("长安区", DBAddressManager.getInstance()
				.getListById(DBAddressManager.getInstance().getListById(provinces.get(1).getId()).get(0).getId())
				.get(0).getName());
	}
}
