package com.solralix.x585.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarPointTest {

	private static final String POST = "{id:'7', title:'t', spDate:'1700000000000', upCount:3, showType:1,"
			+ " user:{uid:'10001', nick:'阿星'},"
			+ " photos:[{mid:'55', suffix:'jpg', mtypeFormat:{'300-150':{url:'http://img/55_150', width:300, height:150}}}],"
			+ " videos:[{name:'v', times:65, mediaDetails:[{mid:'66', mtypeFormat:{'200-102':{url:'http://v/66'}}}]}]}";

	@Test
	public void aListAnswerGivesItsPostsWithTheirMediaAndTotal() throws Exception {
		JSONObject answer = new JSONObject("{status:200, message:'', attachment:{total:41, slms:[" + POST + "]}}");

		ArrayList<StarPoint> points = StarPoint.parseJSON(answer);

		assertEquals(41, points.getTotal());
		assertEquals(1, points.size());
		StarPoint point = points.get(0);
		assertEquals("7", point.getId());
		assertEquals("阿星", point.getUser().getNickname());
		XFile photo = point.getPhotos().get(0);
		assertEquals(300, photo.getmType());
		assertEquals("http://img/55_150", photo.getPicUrl("300-150"));
		assertEquals(150, photo.getRPicture("300-150").getHeight());
		assertNull(photo.getPicUrl("300-0"));
		XFile video = point.getVideos().get(0);
		assertEquals(200, video.getmType());
		assertEquals(65, video.getTimes());
		assertEquals("http://v/66", video.getMediaDetails().get(0).getPicUrl("200-102"));
		// the picture strip shows the videos first, then the pictures
		assertEquals(video, StarPoint.getAllPictures(point).get(0));
		assertEquals(photo, StarPoint.getAllPictures(point).get(1));
	}

	@Test
	public void aFailedAnswerGivesAnEmptyList() throws Exception {
		assertTrue(StarPoint.parseJSON(null).isEmpty());
		assertTrue(StarPoint.parseJSON(new JSONObject("{status:500, message:'x'}")).isEmpty());
	}
}
