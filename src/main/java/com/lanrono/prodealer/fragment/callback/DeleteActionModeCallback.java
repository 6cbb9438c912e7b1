/*
 * Starts and ends an inventory edit action mode over a pull-to-refresh list. While the mode is
 * active, the host's pager and the list's pull gesture are locked and swipe-to-dismiss is switched
 * on. Ending the mode undoes all three. Creation is refused while the list is refreshing, so the
 * locks are only taken when the mode is accepted.
 */
package com.lanrono.prodealer.fragment.callback;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lanrono.prodealer.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornelio.android.app.PagerActivity;
import com.nornelio.android.view.SwipeDismissListViewTouchListener;
import com.nornelio.utils.When;

public class DeleteActionModeCallback implements ActionMode.Callback {

	private final PagerActivity hostActivity;
	private final PullToRefreshListView refreshListView;
	private final SwipeDismissListViewTouchListener swipeToDismissListener;

	public DeleteActionModeCallback(PagerActivity hostActivity,
			PullToRefreshListView refreshListView, SwipeDismissListViewTouchListener swipeToDismissListener) {
		this.hostActivity = hostActivity;
		this.refreshListView = refreshListView;
		this.swipeToDismissListener = swipeToDismissListener;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		if (When.notNull(mode)) {
			mode.setTitle(R.string.label_inventory_mode);
		}

		// Read once and used both to pick the branch and as the result, so the toast and the
		// refusal always agree.
		boolean isRefreshing = refreshListView.isRefreshing();

		if (isRefreshing) {
			hostActivity.shortToast(R.string.label_cant_edit_refreshing);
		} else {
			// Lock pager
			hostActivity.disablePager();

			// Lock pulling
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

			// Start listening
			swipeToDismissListener.setEnabled(true);
		}

		// False while refreshing, which rejects the mode before any lock was taken.
		return When.not(isRefreshing);
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		// False means the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		return false;
	}

	/**
	 * Sets pulling to PULL_FROM_START whatever mode the list had before the action mode was
	 * created.
	 */
	@Override
	public void onDestroyActionMode(final ActionMode mode) {

		// Unlock pager
		hostActivity.enablePager();

		// Unlock pulling
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Stop listening
		swipeToDismissListener.setEnabled(false);
	}
}
