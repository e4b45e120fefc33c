package com.solralix.onesdk.login;

import java.util.Comparator;

/**
 * Orders the signed params by name, so the signature text is the same on both sides.
 */
public class MapKeyComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		return a.compareTo(b);
	}
}
