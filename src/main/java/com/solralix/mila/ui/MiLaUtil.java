package com.solralix.mila.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solralix.x585.SolraLixDragonApp;

/**
 * Addresses on the media server: picture mid at a size ("<base><mid>/<w>-<h>-<mode>-<quality>.<suffix>",
 * the layout of Constants.getPictureUrl), users' album photos, and the MiLa game app launcher.
 * Fit modes: 1 crop to w x h, 2 fit the width, 3 fit the height, 4 a circle.
 */
public class MiLaUtil {

	public static String BASE_MEDIA_URL = "http://img.service.example/";

	/** The international build reads its media from its own host. */
	public static void setBaseMeidaUrl() {
		BASE_MEDIA_URL = SolraLixDragonApp.internationalVersion ? "http://img.intlservice.example/"
				: "http://img.service.example/";
	}

	private static String dotted(String suffix) {
		if (suffix == null || suffix.length() == 0) {
			return ".jpg";
		}
		return suffix.startsWith(".") ? suffix : "." + suffix;
	}

	public static String getPictureUrl(String mid, int w, int h, int mode, int quality, String suffix) {
		return BASE_MEDIA_URL + mid + "/" + w + "-" + h + "-" + mode + "-" + quality + dotted(suffix);
	}

	public static String getPictureUrl(long mid, int w, int h, int mode, int quality, String suffix) {
		return getPictureUrl(String.valueOf(mid), w, h, mode, quality, suffix);
	}

	public static String getFrontCoverUrl(String suffix, String mid, int width, int mode, int quality) {
		return getPictureUrl(mid, width, 0, mode, quality, suffix);
	}

	/** The picture as uploaded; a value that already is an address is kept. */
	public static String getOrigImageUrl(String mid) {
		if (mid != null && (mid.startsWith("http://") || mid.startsWith("https://"))) {
			return mid;
		}
		return BASE_MEDIA_URL + mid;
	}

	public static String getOrigImageUrl(long mid) {
		return getOrigImageUrl(String.valueOf(mid));
	}

	/** Photo index of version of uid's album, full size. */
	public static String getImageUrl(int version, int index, String uid) {
		return BASE_MEDIA_URL + "album/" + uid + "/" + version + "-" + index + ".jpg";
	}

	/** The same photo scaled to size pixels. */
	public static String getImageUrl(int version, int index, String uid, int size) {
		return BASE_MEDIA_URL + "album/" + uid + "/" + version + "-" + index + "-" + size + ".jpg";
	}

	/** Opens the app packageName when it is installed, otherwise its download page url. */
	public static void startMiLaActivity(Activity activity, String packageName, String url) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
