package com.solralix.x585.utils;

import android.graphics.Bitmap;

import java.util.Locale;

/**
 * Play times as the music bar shows them ("m:ss", "h:mm:ss" from an hour on) and thumbnails of
 * local images.
 */
public class MediaUtils {

	public static String formatDurationFromMs(long ms) {
		long total = Math.max(ms, 0) / 1000;
		long hours = total / 3600;
		long minutes = total % 3600 / 60;
		long seconds = total % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/**
	 * The image at path decoded no larger than needed for width x height, or null if it can't be
	 * read.
	 */
	public static Bitmap generateLocalImgThumbnail(String path, int width, int height) {
		return SolralixBitmapDisplayer.decodeSampledBitmapFromFile(path, width, height);
	}
}
