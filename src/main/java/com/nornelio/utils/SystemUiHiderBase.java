/*
 * Shows and hides the system UI by toggling only the window's fullscreen flag and the activity's
 * support action bar, with the visible state kept in a flag that starts true. Each hide or show
 * notifies the listener first and updates the flag after, so a listener that calls isVisible
 * during its callback still sees the previous state.
 */
package com.nornelio.utils;

import android.view.View;
import android.view.WindowManager;

import com.nornelio.android.app.BaseActivity;

/**
 * The SystemUiHider for platforms before Honeycomb: only the window's fullscreen flag and the
 * action bar are toggled.
 */
public class SystemUiHiderBase extends SystemUiHider {

	/**
	 * A no-op listener, so hide and show can notify without a null check.
	 */
	private static final OnVisibilityChangeListener DUMMY_LISTENER = new OnVisibilityChangeListener() {
		@Override
		public void onVisibilityChange(boolean visible) {
		}
	};

	protected final BaseActivity mActivity;

	protected final View mAnchorView;

	protected final int mFlags;

	protected OnVisibilityChangeListener mOnVisibilityChangeListener = DUMMY_LISTENER;

	private boolean mVisible = true;

	protected SystemUiHiderBase(BaseActivity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		mFlags = flags;
	}

	@Override
	public void setup() {
	}

	@Override
	public void hide() {
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mActivity.getSupportActionBar().hide();
		mOnVisibilityChangeListener.onVisibilityChange(false);
		mVisible = false;
	}

	@Override
	public void show() {
		// A value of 0 under the FULLSCREEN mask clears just that bit and leaves the other window
		// flags alone.
		mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mActivity.getSupportActionBar().show();
		mOnVisibilityChangeListener.onVisibilityChange(true);
		mVisible = true;
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}
}
