package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An entry of the "mine" menu: its type (3 group affairs, 4 schedule, 5 clock, ...), name, icon
 * and unread count. menus holds the entries the square's init answer switched on.
 */
public class MenuItem implements Serializable {

	private static final long serialVersionUID = -6512905000271936158L;

	public static List<MenuItem> menus = new ArrayList<MenuItem>();

	private int type;
	private String menuName;
	private int iconRes;
	private String iconUrl;
	private int unreadCount;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * Orders menus by type.
	 */
	public static void sortMenus() {
		Collections.sort(menus, new Comparator<MenuItem>() {
			@Override
			public int compare(MenuItem a, MenuItem b) {
				return a.type - b.type;
			}
		});
	}
}
