/*
 * Runs a replace-photo action mode over a thumbnail grid and keeps a flag that callers can read
 * through isModeOn. The mode only starts when the grid adapter has at least one item. Otherwise a
 * toast explains why and the flag stays false. Ending the mode clears the flag.
 */
package com.lanrono.prodealer.fragment.callback;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.adapter.ThumbsGridAdapter;
import com.nornelio.android.app.BaseActivity;
import com.nornelio.utils.When;

public class ReplaceActionModeCallback implements ActionMode.Callback {

	/**
	 * True only between an accepted create and the matching destroy.
	 */
	private boolean isModeOn = false;
	private final BaseActivity hostActivity;
	private final ThumbsGridAdapter gridAdapter;

	public ReplaceActionModeCallback(BaseActivity hostActivity, ThumbsGridAdapter gridAdapter) {
		this.hostActivity = hostActivity;
		this.gridAdapter = gridAdapter;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		if (When.notNull(mode)) {
			mode.setTitle(R.string.label_replace_photo_mode);
			mode.setSubtitle(R.string.label_replace_photo_mode_hint);
		}

		// A count of 0 makes hasItems false, which both shows the toast and rejects the mode.
		boolean hasItems = gridAdapter.getCount() > 0;

		if (When.not(hasItems)) {
			hostActivity.shortToast(R.string.error_nothing_to_edit);
		}

		setModeState(mode, hasItems);

		return hasItems;
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(final ActionMode mode) {
		setModeState(null, false);
	}

	/**
	 * A null mode, as passed by destroy, always gives false whatever hasPhotos is.
	 */
	private void setModeState(ActionMode mode, boolean hasPhotos) {
		this.isModeOn = When.notNull(mode) && hasPhotos;
	}

	public boolean isModeOn() {
		return isModeOn;
	}
}
