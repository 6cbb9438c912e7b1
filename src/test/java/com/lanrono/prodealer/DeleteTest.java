package com.lanrono.prodealer;

import static com.lanrono.prodealer.InventoryTest.SILVERADO;
import static com.lanrono.prodealer.InventoryTest.list;
import static com.lanrono.prodealer.InventoryTest.refreshView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DeleteTest extends AppTestCase {

	/** Swipes the first vehicle's row sideways and confirms. */
	static void swipeFirstRowAndConfirm(MainActivity main) {
		final ListView list = list(main);
		final View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		final float y = row.getTop() + row.getHeight() / 2f;
		InventoryTest.swipe(list, 10, y, list.getWidth() - 10, y);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aSwipedAndConfirmedRowIsDeletedEverywhere() throws Exception {
		final MainActivity main = InventoryTest.mainScreenLoaded();
		selectMenuItem(main, R.id.action_edit);
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getSupportActionBar().getNavigationMode());
		assertEquals(Mode.DISABLED, refreshView(main).getMode());

		swipeFirstRowAndConfirm(main);
		waitFor(() -> rows(list(main)).size() == 1);
		assertEquals(Arrays.asList(SILVERADO), rows(list(main)));
		assertTrue(api("get/vehicle?vid=1001").contains("\"status\":false"));
		waitFor(() -> DatabaseManager.getInstance().readAllVehicles(CODE).size() == 1);

		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, main.getSupportActionBar().getNavigationMode());
		assertEquals(Mode.PULL_FROM_START, refreshView(main).getMode());
	}

	@Test
	public void aRefusedDeleteShowsTheErrorAndKeepsTheRow() throws Exception {
		final MainActivity main = InventoryTest.mainScreenLoaded();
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
		synchronized (server) {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			selectMenuItem(main, R.id.action_edit);
			assertEquals(main.getString(R.string.label_cant_edit_refreshing), ShadowToast.getTextOfLatestToast());
			assertEquals(ActionBar.NAVIGATION_MODE_TABS, main.getSupportActionBar().getNavigationMode());
		}
	}
}
