/*
 * Covers deleting vehicles by swiping rows in the inventory's edit mode. The row, the server
 * record and the local database all drop the vehicle, a refused delete keeps it, and edit mode
 * itself is refused during a refresh. The swipe helpers are shared with other tests and assume
 * edit mode is on, because the confirmation dialog they click must be showing after the swipe.
 */
package com.lanrono.prodealer;

import static com.lanrono.prodealer.InventoryTest.SILVERADO;
import static com.lanrono.prodealer.InventoryTest.list;
import static com.lanrono.prodealer.InventoryTest.refreshView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lanrono.prodealer.activity.MainActivity;
import com.lanrono.prodealer.module.db.DatabaseManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DeleteTest extends AppTestCase {

	/** Swipes the first vehicle's row sideways and confirms. */
	static void swipeFirstRowAndConfirm(MainActivity main) {
		swipeRowAndConfirm(main, 1);
	}

	/** Swipes the row at this list position (the header is 0) sideways and confirms. */
	static void swipeRowAndConfirm(MainActivity main, int position) {
		final ListView list = list(main);
		// List children are numbered from the first visible position, so position 1 with nothing
		// scrolled is child 1, just below the header.
		final View row = list.getChildAt(position - list.getFirstVisiblePosition());
		final float y = row.getTop() + row.getHeight() / 2f;
		// A left-to-right drag across the row's vertical middle, 10 px in from each side.
		InventoryTest.swipe(list, 10, y, list.getWidth() - 10, y);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aSwipedAndConfirmedRowIsDeletedEverywhere() throws Exception {
		final MainActivity main = InventoryTest.mainScreenLoaded();
		selectMenuItem(main, R.id.action_edit);
		// Edit mode replaces the tabs with standard navigation and disables pull-to-refresh; the
		// back key below undoes both.
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getSupportActionBar().getNavigationMode());
		assertEquals(Mode.DISABLED, refreshView(main).getMode());

		swipeFirstRowAndConfirm(main);
		waitFor(() -> rows(list(main)).size() == 1);
		assertEquals(Arrays.asList(SILVERADO), rows(list(main)));
		// The server now reports vehicle 1001 with status false.
		assertTrue(api("get/vehicle?vid=1001").contains("\"status\":false"));
		waitFor(() -> DatabaseManager.getInstance().readAllVehicles(CODE).size() == 1);

		// Back is sent as a key down and up through the decor view rather than onBackPressed, so
		// it passes through the activity's key dispatch.
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, main.getSupportActionBar().getNavigationMode());
		assertEquals(Mode.PULL_FROM_START, refreshView(main).getMode());
	}

	@Test
	public void afterARotationOneReceiverListensAndTheNewListSwipes() throws Exception {
		signedIn();
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> rows(list(controller.get())).size() == 2 && !refreshView(controller.get()).isRefreshing());
		final MainActivity main = controller.recreate().get();
		waitFor(() -> rows(list(main)).size() == 2 && !refreshView(main).isRefreshing());
		// One receiver for the delete action after recreation means the destroyed instance's
		// receiver no longer listens.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new android.content.Intent("com.nornelio.prodealer.module.contract.DELETE")).size());

		api("set/listing?key=" + key(CODE, PASSWORD) + "&vin=1HGCM82633A004352");
		InventoryTest.pullToRefresh(refreshView(main));
		waitFor(() -> rows(list(main)).size() == 3 && !refreshView(main).isRefreshing());
		shadowOf(android.os.Looper.getMainLooper()).idle();

		selectMenuItem(main, R.id.action_edit);
		// Position 3 is the last of the three vehicles after the refresh.
		swipeRowAndConfirm(main, 3);
		waitFor(() -> rows(list(main)).size() == 2);
	}

	@Test
	public void aRefusedDeleteShowsTheErrorAndKeepsTheRow() throws Exception {
		final MainActivity main = InventoryTest.mainScreenLoaded();
		// The vehicle is deleted on the server first, so the app's own delete is refused.
		api("delete/vehicle?key=" + key(CODE, PASSWORD) + "&vid=1001");
		selectMenuItem(main, R.id.action_edit);

		swipeFirstRowAndConfirm(main);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.error_delete), ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(list(main)).size());
	}

	@Test
	public void editModeIsRefusedWhileRefreshing() throws Exception {
		signedIn();
		// While this thread holds the server object's monitor, the main screen's first refresh is
		// expected to still be running.
		synchronized (server) {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			selectMenuItem(main, R.id.action_edit);
			assertEquals(main.getString(R.string.label_cant_edit_refreshing), ShadowToast.getTextOfLatestToast());
			assertEquals(ActionBar.NAVIGATION_MODE_TABS, main.getSupportActionBar().getNavigationMode());
		}
	}
}
