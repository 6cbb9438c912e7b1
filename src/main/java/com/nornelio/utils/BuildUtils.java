/*
 * Each method compares SDK_INT, the running device's API level, with one named version code. The
 * has methods are true at or above that version, and isPreJellybean is true strictly below Jelly
 * Bean.
 */
package com.nornelio.utils;

import android.os.Build;

/**
 * Platform version checks against Build.VERSION.SDK_INT.
 */
public final class BuildUtils {

	private BuildUtils() {
	}

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isPreJellybean() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
	}
}
