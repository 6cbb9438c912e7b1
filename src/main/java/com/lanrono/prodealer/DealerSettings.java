/*
 * Wraps one private SharedPreferences file, read and written through pairs of methods. Sign-in
 * stores the code and password, the inventory sort choice is stored as enum names, and the time
 * the action was last taken is stored in milliseconds. Every save uses commit, which writes
 * synchronously before the method returns.
 */
package com.lanrono.prodealer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lanrono.prodealer.module.DealerAccessData;
import com.lanrono.prodealer.sort.VehicleSortOrder;
import com.lanrono.prodealer.sort.VehicleSortType;
import com.lanrono.prodealer.sort.VehicleSortWrapper;

/**
 * The dealer's persisted settings: the access data saved at sign-in, the inventory sort choice
 * and when the camera was last opened.
 */
@Singleton
public class DealerSettings {

	private static final String PREFERENCES_NAME = "dealer_settings";
	private static final String KEY_CODE = "code";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_SORT_TYPE = "sort_type";
	private static final String KEY_SORT_ORDER = "sort_order";
	private static final String KEY_CAMERA_TIME = "camera_time";
	private static final long HOUR_MILLIS = 60 * 60 * 1000L;

	private final SharedPreferences preferences;

	@Inject
	public DealerSettings(Application application) {
		preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * With nothing saved yet, both code and password come back as empty strings rather than null.
	 */
	public DealerAccessData readDealerData() {
		return new DealerAccessData(preferences.getString(KEY_CODE, ""), preferences.getString(KEY_PASSWORD, ""));
	}

	public void saveDealerData(DealerAccessData data) {
		preferences.edit().putString(KEY_CODE, data.getCode()).putString(KEY_PASSWORD, data.getPassword()).commit();
	}

	/**
	 * The saved sort choice; by year, ascending until one is saved.
	 */
	public VehicleSortWrapper readSortWrapper() {
		// Stored values go back through valueOf, so a saved name that no longer matches a constant
		// (for example after renaming one) throws IllegalArgumentException here.
		return new VehicleSortWrapper(
				VehicleSortType.valueOf(preferences.getString(KEY_SORT_TYPE, VehicleSortType.SORT_BY_YEAR.name())),
				VehicleSortOrder.valueOf(preferences.getString(KEY_SORT_ORDER, VehicleSortOrder.ASCENDING.name())));
	}

	public void saveSortWrapper(VehicleSortWrapper wrapper) {
		preferences.edit().putString(KEY_SORT_TYPE, wrapper.getSortType().name())
				.putString(KEY_SORT_ORDER, wrapper.getSortOrder().name()).commit();
	}

	/**
	 * True when the action was last taken over an hour ago, or never; records now as its time.
	 */
	public boolean isActionTakenAnHourAgo() {
		// Each call overwrites the stored time with now, so two calls in a row return true at most
		// once. With a saved time of 1,000,000, a call at 4,600,001 is 3,600,001 ms later and
		// returns true. A call at exactly 4,600,000 returns false because the test is strict.
		final long now = System.currentTimeMillis();
		final long last = preferences.getLong(KEY_CAMERA_TIME, 0);
		preferences.edit().putLong(KEY_CAMERA_TIME, now).commit();
		return last == 0 || now - last > HOUR_MILLIS;
	}
}
