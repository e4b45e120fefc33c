package com.solralix.x585.adapter;

import android.content.Context;

import com.solralix.x585.entity.DayCollects;

import java.util.List;

/**
 * A user's favourite posts grouped by the day they were kept: each group is headed by its date
 * and holds that day's posts, as on a homepage. (uid, the user whose favourites
 * they are, changes nothing in the rows.)
 */
public class ExpandableFavAdapter extends ExpandableHomepageAdapter {

	public ExpandableFavAdapter(Context context, List<DayCollects> days, String uid) {
		super(context, days);
	}
}
