/*
 * Maps a column index to a Calendar weekday constant and turns that constant into an abbreviated
 * name, loaded once from the week_abb string array when the class initializes.
 */
package com.solralix.widget;

import java.util.Calendar;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;

public class DayStyle {
	private static String[] vecStrWeekDayNames = getWeekDayNames();
	
	public static String[] getWeekDayNames() {
		// Slots 1 to 7 line up with Calendar.SUNDAY..SATURDAY, so weeks[0] is the Sunday name;
		// slots 0, 8 and 9 stay null.
		String[] strings = new String[10];
		String[] weeks = SolraLixDragonApp.app.getResources().getStringArray(R.array.week_abb);
		strings[1] = weeks[0];
		strings[2] = weeks[1];
		strings[3] = weeks[2];
		strings[4] = weeks[3];
		strings[5] = weeks[4];
		strings[6] = weeks[5];
		strings[7] = weeks[6];
		return strings;
	}

	public static String getWeekDayName(int iDay) {
		return (vecStrWeekDayNames[iDay]);
	}

	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		int iWeekDay = -1;
		if (iFirstDayOfWeek == Calendar.MONDAY) {
			// With Monday first, index 6 gives 8, which wraps to SUNDAY (1).
			iWeekDay = index + Calendar.MONDAY; // 0 1 2 3 4 5 6 -> 2 3 4 5 6 7 1
			if (iWeekDay > Calendar.SATURDAY)
				iWeekDay = Calendar.SUNDAY;
		}
		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			iWeekDay = index + Calendar.SUNDAY; // 0 1 2 3 4 5 6
		}

		// Any other first day returns -1.
		return iWeekDay;
	}

}
