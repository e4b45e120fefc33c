package com.solralix.swipemenumainlistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons one row shows when it is swiped open, filled by a SwipeMenuCreator. */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
