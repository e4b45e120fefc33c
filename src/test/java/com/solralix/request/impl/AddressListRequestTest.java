package com.solralix.request.impl;

import static org.junit.Assert.assertEquals;

import com.solralix.x585.moneytree.entity.Address;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressListRequestTest {

	@Test
	public void theListReadsBackTheFieldsTheAddressFormPosts() throws Exception {
		AddressListRequest request = new AddressListRequest();
		request.parse(new JSONObject("{status:200, message:'', attachment:[{id:4, name:'张三', mobile:'13800000000',"
				+ " province:'北京市', city:'北京市', county:'东城区', location:'一号院', type:1}]}"));

		assertEquals(1, request.getList().size());
		Address address = request.getList().get(0);
		assertEquals(4, address.getId());
		assertEquals("张三", address.getName());
		assertEquals("13800000000", address.getTelNum());
		assertEquals("北京市", address.getProvice());
		assertEquals("东城区", address.getCounty());
		assertEquals("一号院", address.getAddressDetail());
		assertEquals(1, address.getIsDefalut());
	}
}
