package com.solralix.onesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solralix.onesdk.db.entity.SnatchOrderEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SnatchOrderManagerTest {

	private static SnatchOrderEntity win(String snatchId, long time, int enSure) {
		SnatchOrderEntity entity = new SnatchOrderEntity();
		entity.setUid("7");
		entity.setSnatchId(snatchId);
		entity.setSnatchTime(time);
		entity.setEnSure(enSure);
		return entity;
	}

	@Test
	public void anAnsweredWinIsNotOfferedAgainWhenTheWinListIsStoredAnew() {
		SnatchOrderManager manager = SnatchOrderManager.getInstance(RuntimeEnvironment.getApplication());
		manager.insertIntoTable(win("100", 1000, 0), "7");
		manager.insertIntoTable(win("101", 2000, 0), "7");
		// the user answers the newest win's pop-up
		manager.insertIntoTable(win("101", 2000, 1), "7");
		// the win list comes in again, every win unanswered
		manager.insertIntoTable(win("100", 1000, 0), "7");
		manager.insertIntoTable(win("101", 2000, 0), "7");

		assertEquals(1, manager.getSnatchOrder("7", "101").getEnSure());
		assertEquals("100", manager.getEntityByOrder("7", 0, 2).getSnatchId());
		assertNull(manager.getSnatchOrder("8", "101"));
	}
}
