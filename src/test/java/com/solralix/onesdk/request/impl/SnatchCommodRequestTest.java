package com.solralix.onesdk.request.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.solralix.onesdk.entity.SnatchInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnatchCommodRequestTest {

	private static final String MY_RECORDS = "{status:200, message:'', attachment:{now:1000000, isVote:true,"
			+ " goodsSnapshots:["
			+ "{id:'77', goodsId:'9', issue:'12', status:15, tucky:0, totalNum:100, currentNum:100, stock:0,"
			+ " lessNum:1, myVoteNum:5, kickTime:1060000, goods:{id:'9', icon:'555', name:'智能手机 64G',"
			+ " shortName:'手机', virtualType:0}},"
			+ "'not an issue',"
			+ "{id:'78', goodsId:'9', issue:'11', status:30, totalNum:100, currentNum:100, relKickTime:900000,"
			+ " goods:{id:'9', icon:'555', shortName:'手机'},"
			+ " luckyUser:{userId:'3', nick:'李四', head:'321', mobile:'13800000003', voteNum:20, luckyNum:'10000023'}}"
			+ "]}}";

	@Test
	public void myRecordsCarryTheServersClockAndTheWinner() throws Exception {
		SnatchCommodRequest request = new SnatchCommodRequest();
		request.parse(new JSONObject(MY_RECORDS));

		assertEquals(200, request.getStatus());
		assertEquals(2, request.getSnatchCommodities().size());
		SnatchInfo counting = request.getSnatchCommodities().get(0);
		assertEquals("77", counting.getSnatchId());
		assertEquals(15, counting.getStatus());
		assertTrue(counting.isParticipation());
		assertEquals(5, counting.getMyVoteAmount());
		// time left to the draw is counted from the server's clock, not the phone's
		assertEquals(60000, counting.getSnatchTime());
		assertEquals("555", counting.getCommodity().getMid());

		SnatchInfo drawn = request.getSnatchCommodities().get(1);
		assertEquals(0, drawn.getSnatchTime());
		assertEquals("3", drawn.getLuckyUser().getSnatchUserInfo().getUid());
		assertEquals("10000023", drawn.getLuckyUser().getSnatchLuckyNum());
	}

	@Test
	public void anIssueHandedToTheDetailScreenKeepsItsWinner() throws Exception {
		SnatchCommodRequest request = new SnatchCommodRequest();
		request.parse(new JSONObject(MY_RECORDS));
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(request.getSnatchCommodities().get(1), 0);
		parcel.setDataPosition(0);

		SnatchInfo copy = parcel.readParcelable(SnatchInfo.class.getClassLoader());
		parcel.recycle();

		assertEquals("78", copy.getSnatchId());
		assertEquals("手机", copy.getCommodity().getShortName());
		assertEquals("李四", copy.getLuckyUser().getSnatchUserInfo().getNickName());
		assertEquals("10000023", copy.getLuckyUser().getSnatchLuckyNum());
	}
}
