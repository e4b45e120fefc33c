package com.solralix.x585.utils;

import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.ViewData;

import java.util.Calendar;
import java.util.List;

/**
 * Groups the board's posts into time-line rows, one row per calendar day of their date (spDate,
 * ms), in the order the posts come.
 */
public class TimeLineUtil {

	public static void groupData(List<StarPoint> datas, List<ViewData> rows, String tabName) {
		ViewData row = null;
		for (int i = 0; i < datas.size(); i++) {
			StarPoint p = datas.get(i);
			long day = dayStart(parseTime(p.getSpDate()));
			if (row == null || row.getTime() != day) {
				row = new ViewData();
				row.setTime(day);
				row.setTabName(tabName);
				rows.add(row);
			}
			row.getStarPoints().add(p);
			row.getIndexes().add(i);
		}
	}

	private static long parseTime(String spDate) {
		try {
			return Long.parseLong(spDate);
		} catch (Exception e) {
			return 0;
		}
	}

	private static long dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
