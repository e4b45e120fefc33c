package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * A sticker pack; stickers holds the packs of the last pack list answer.
 */
public class Sticker implements Serializable {

	private static final long serialVersionUID = 5134001520936870410L;

	public static List<Sticker> stickers = new ArrayList<Sticker>();

	private String aid;
	private long version;
	private int free;
	private int vip;
	private int buy;

	public int getFree() {
		return free;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	/**
	 * Reads "aid", "version", "free" and "buy" (1 when the user has bought a pack on sale).
	 */
	public void fillOne(JSONObject json) {
		aid = json.optString("aid");
		version = json.optLong("version");
		free = json.optInt("free");
		buy = json.optInt("buy");
	}

	private static Sticker find(String aid) {
		for (Sticker one : stickers) {
			if (one.aid != null && one.aid.equals(aid)) {
				return one;
			}
		}
		return null;
	}

	/**
	 * Whether the user may use the pack of this id: a free, VIP or bought one of the list.
	 */
	public static boolean isItemAvailable(String aid) {
		Sticker one = find(aid);
		return one != null && (one.free != 0 || one.vip == 1 || one.buy == 1);
	}

	public static boolean isItemVip(String aid) {
		Sticker one = find(aid);
		return one != null && one.vip == 1;
	}

	/**
	 * The pack's version, 0 when the pack is not known.
	 */
	public static long getItemVersion(String aid) {
		Sticker one = find(aid);
		return one == null ? 0 : one.version;
	}
}
