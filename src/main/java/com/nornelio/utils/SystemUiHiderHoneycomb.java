package com.nornelio.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.nornelio.android.app.BaseActivity;

/**
 * An implementation of {@link SystemUiHider} that utilizes APIs available in
 * Android Honeycomb and later.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SystemUiHiderHoneycomb extends SystemUiHiderBase {

	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} to use when showing the
	 * system UI.
	 */
	private int mShowFlags = 0;

	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} to use when hiding the
	 * system UI.
	 */
	private int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

	/**
	 * Records the last hide or show call; starts visible.
	 */
	private boolean mVisible = true;

	/**
	 * Show flags keep the LAYOUT_* bits, so content stays laid out behind the bars in both states
	 * and does not shift when they toggle.
	 */
	protected SystemUiHiderHoneycomb(BaseActivity activity, View anchorView,
			int flags) {
		super(activity, anchorView, flags);

		// Fullscreen requested: lay out behind the status bar and hide it
		if ((mFlags & 2) != 0) {
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		// Navigation hiding requested: lay out behind the navigation bar and
		// hide it
		if ((mFlags & 6) != 0) {
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}

	/**
	 * Nothing to set up; all flags are fixed in the constructor.
	 */
	@Override
	public void setup() {
	}

	@Override
	public void hide() {
		mAnchorView.setSystemUiVisibility(mHideFlags);
		mActivity.getSupportActionBar().hide();

		// Before Jelly Bean the window fullscreen flag is also set.
		if (BuildUtils.isPreJellybean()) {
			mActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// The listener runs before mVisible is updated, so isVisible() inside the callback still
		// returns the previous state.
		mOnVisibilityChangeListener.onVisibilityChange(false);
		mVisible = false;
	}

	@Override
	public void show() {
		mAnchorView.setSystemUiVisibility(mShowFlags);
		mActivity.getSupportActionBar().show();

		if (BuildUtils.isPreJellybean()) {
			// A value of 0 with FLAG_FULLSCREEN as the mask clears only that bit.
			mActivity.getWindow().setFlags(0,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		mOnVisibilityChangeListener.onVisibilityChange(true);
		mVisible = true;
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

}
