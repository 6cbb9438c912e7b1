/*
 * getInstance picks the implementation for the running platform, and callers then use only the
 * abstract setup, hide, show and isVisible.
 */
package com.nornelio.utils;

import android.view.View;

import com.nornelio.android.app.BaseActivity;

/**
 * Hides and shows the system UI and the action bar of an activity. Flag 2 asks for fullscreen,
 * flag 6 also hides the navigation bar.
 */
public abstract class SystemUiHider {

	public static SystemUiHider getInstance(BaseActivity activity, View anchorView, int flags) {
		// Honeycomb is API level 11. The activity, anchor view and flags are passed unchanged to
		// whichever implementation is chosen.
		if (BuildUtils.hasHoneycomb()) {
			return new SystemUiHiderHoneycomb(activity, anchorView, flags);
		}
		return new SystemUiHiderBase(activity, anchorView, flags);
	}

	public abstract void setup();

	public abstract void hide();

	public abstract void show();

	public abstract boolean isVisible();

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}
}
