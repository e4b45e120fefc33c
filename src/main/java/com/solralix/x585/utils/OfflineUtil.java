package com.solralix.x585.utils;

import java.io.File;

/**
 * Pictures kept for offline viewing live in the cache folder under a name made from their
 * address; the settings screen empties that folder.
 */
public class OfflineUtil {

	public static String makeCacheBitmapPath(String url) {
		String name = url == null ? "null" : Integer.toHexString(url.hashCode()) + "_" + url.length();
		return Utils.getCachePath() + File.separator + name;
	}

	public static void clearCache() {
		File[] files = new File(Utils.getCachePath()).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
		dLog.i("OfflineUtil", "cache cleared");
	}
}
