package com.solralix.swipemenumainlistview;

/** Fills the menu of each row of a SwipeMenuUnifyListView. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
