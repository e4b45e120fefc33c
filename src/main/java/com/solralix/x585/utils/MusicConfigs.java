/*
 * Holds three image file-suffix constants, written without a leading dot.
 */
package com.solralix.x585.utils;

public class MusicConfigs {
	public static final String MUSIC_IMAGE_SUFFIX_JPG="jpg";
	public static final String MUSIC_IMAGE_SUFFIX_PNG="png";
	public static final String MUISC_IMAGE_SUFFIX_GIF="gif";
}
