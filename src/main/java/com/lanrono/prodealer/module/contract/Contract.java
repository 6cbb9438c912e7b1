/*
 * Defines the content provider contract for vehicles: the authority and base URI, the column names
 * a vehicle row can carry, and the URI, MIME type and action strings for the vehicles collection.
 * Vehicles implements both BaseColumns and VehicleColumns, so it exposes _ID together with every
 * vehicle column name. The outer class only holds constants and cannot be instantiated.
 */
package com.lanrono.prodealer.module.contract;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class Contract {
	public static final String AUTHORITY = "com.nornelio.prodealer.module.contract";
	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * Interface fields are implicitly public static final. Photos and thumbnails each get 24
	 * numbered columns, 1 to 24, prefixed "photo_" and "thumbnail_" respectively.
	 */
	public interface VehicleColumns {
		String PHOTO_1 = "photo_1";
		String PHOTO_2 = "photo_2";
		String PHOTO_3 = "photo_3";
		String PHOTO_4 = "photo_4";
		String PHOTO_5 = "photo_5";
		String PHOTO_6 = "photo_6";
		String PHOTO_7 = "photo_7";
		String PHOTO_8 = "photo_8";
		String PHOTO_9 = "photo_9";
		String PHOTO_10 = "photo_10";
		String PHOTO_11 = "photo_11";
		String PHOTO_12 = "photo_12";
		String PHOTO_13 = "photo_13";
		String PHOTO_14 = "photo_14";
		String PHOTO_15 = "photo_15";
		String PHOTO_16 = "photo_16";
		String PHOTO_17 = "photo_17";
		String PHOTO_18 = "photo_18";
		String PHOTO_19 = "photo_19";
		String PHOTO_20 = "photo_20";
		String PHOTO_21 = "photo_21";
		String PHOTO_22 = "photo_22";
		String PHOTO_23 = "photo_23";
		String PHOTO_24 = "photo_24";
		String THUMB_1 = "thumbnail_1";
		String THUMB_2 = "thumbnail_2";
		String THUMB_3 = "thumbnail_3";
		String THUMB_4 = "thumbnail_4";
		String THUMB_5 = "thumbnail_5";
		String THUMB_6 = "thumbnail_6";
		String THUMB_7 = "thumbnail_7";
		String THUMB_8 = "thumbnail_8";
		String THUMB_9 = "thumbnail_9";
		String THUMB_10 = "thumbnail_10";
		String THUMB_11 = "thumbnail_11";
		String THUMB_12 = "thumbnail_12";
		String THUMB_13 = "thumbnail_13";
		String THUMB_14 = "thumbnail_14";
		String THUMB_15 = "thumbnail_15";
		String THUMB_16 = "thumbnail_16";
		String THUMB_17 = "thumbnail_17";
		String THUMB_18 = "thumbnail_18";
		String THUMB_19 = "thumbnail_19";
		String THUMB_20 = "thumbnail_20";
		String THUMB_21 = "thumbnail_21";
		String THUMB_22 = "thumbnail_22";
		String THUMB_23 = "thumbnail_23";
		String THUMB_24 = "thumbnail_24";
		String COLOR = "color";
		String VIN = "VIN";
		String DESC = "description";
		String ENGINE = "engine";
		String MILEAGE = "mileage";
		String PRICE = "price";
		String STOCK = "stock";
		String TYPE = "type";
		String TRANSMISSION = "transmission";
		String CODE = "code";
		String MODEL = "model";
		String MAKE = "make";
		String YEAR = "year";
		String VID = "vid";
	}

	/**
	 * Private so the constant holder is never instantiated.
	 */
	private Contract() {
		// Do nothing
	}

	public static final class Vehicles implements BaseColumns, VehicleColumns {

		public static final String CONTENT_PATH = "vehicles";
		/**
		 * The authority URI with "/vehicles" appended.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_PATH);
		/**
		 * Directory MIME type for a set of rows: CURSOR_DIR_BASE_TYPE, then "/vnd.", the
		 * authority, a dot and "vehicles".
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + '.' + CONTENT_PATH;
		/**
		 * Each action is the authority with a suffix appended, e.g. ADD_NEW gives the authority
		 * followed by ".ADD_NEW".
		 */
		public static final String ACTION_ADD = AUTHORITY + ".ADD_NEW";
		public static final String ACTION_DELETE = AUTHORITY + ".DELETE";
		public static final String ACTION_UPDATE = AUTHORITY + ".UPDATE";

	}
}
