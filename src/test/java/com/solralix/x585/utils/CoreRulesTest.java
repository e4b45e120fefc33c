package com.solralix.x585.utils;

import static org.junit.Assert.assertEquals;

import com.solralix.x585.emoji.ParseMsgUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/**
	 * A trip's alarm is set to 10:00 on the trip day (StarTripContentActivity), and the alarm list
	 * groups by "yyyy-MM-dd" keys that it compares with getIntYear/Month/Day.
	 */
	@Test
	public void tripAlarmRingsAtTenOnTheTripDayAndMatchesTheListsDayKey() {
		Calendar trip = Calendar.getInstance();
		trip.set(2026, Calendar.MARCH, 7, 21, 45, 13);
		long alarm = TimeUtil.getAlarmDefalutTime(trip.getTimeInMillis(), "10:00:00");

		assertEquals("2026-03-07 10:00:00", TimeUtil.getTime(alarm, "yyyy-MM-dd HH:mm:ss"));
		String key = TimeUtil.getTime(alarm, "yyyy-MM-dd");
		assertEquals(Integer.parseInt(key.substring(0, 4)), TimeUtil.getIntYear(alarm));
		assertEquals(Integer.parseInt(key.substring(5, 7)), TimeUtil.getIntMonth(alarm));
		assertEquals(Integer.parseInt(key.substring(8)), TimeUtil.getIntDay(alarm));
	}

	/** A comment's emoji goes to the server as a code and comes back on screen as the emoji. */
	@Test
	public void emojiIsSentAsCodeAndShownAsTheCharacterAgain() {
		String typed = "好看\uD83D\uDE00!";
		String sent = ParseMsgUtil.convertToString(typed);

		assertEquals("好看[e]1f600[/e]!", sent);
		assertEquals(typed, ParseMsgUtil.convetToHtml(sent, RuntimeEnvironment.getApplication()).toString());
	}

	@Test
	public void musicTimeIsShownAsMinutesAndSeconds() {
		assertEquals("1:35", MediaUtils.formatDurationFromMs(95 * 1000));
		assertEquals("0:00", MediaUtils.formatDurationFromMs(0));
	}
}
