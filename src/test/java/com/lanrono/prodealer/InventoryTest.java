/*
 * Tests the inventory list on the main screen: the first load from the dealer API server,
 * pull-to-refresh, stored vehicles on a later start, price formatting, and the errors for an
 * unknown dealer or a silent server. Its static helpers are shared with other tests.
 * mainScreenLoaded signs in and waits for the first load to end, list and refreshView reach the
 * pull-to-refresh list, and swipe synthesises touch gestures on it.
 */
package com.lanrono.prodealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrono.prodealer.activity.MainActivity;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.POSTRequest;
import com.lanrono.prodealer.api.json.JsonResponse;
import com.lanrono.prodealer.module.DealerAccessData;
import com.lanrono.prodealer.module.db.DatabaseManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InventoryTest extends AppTestCase {

	/**
	 * Rows in the format built by AppTestCase.rows; a priced vehicle shows in dollars with
	 * separators, an unpriced one as Call.
	 */
	static final String FOCUS = "2012 Ford Focus | 2.0L I4 | Stk. A12 | $25,000";
	static final String SILVERADO = "2015 Chevrolet Silverado | 5.3L V8 | Stk. B7 | Call";

	static PullToRefreshListView refreshView(MainActivity main) {
		return (PullToRefreshListView) main.findViewById(R.id.inventory_list);
	}

	static ListView list(MainActivity main) {
		return refreshView(main).getRefreshableView();
	}

	/** A finger dragging the list down from its top, and letting go. */
	static void pullToRefresh(PullToRefreshListView view) {
		swipe(view, 100, 10, 100, 400);
	}

	static void swipe(android.view.View view, float fromX, float fromY, float toX, float toY) {
		// All events share one down time; the moves come 10 ms apart and the up comes at 110 ms.
		final long time = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			// Linear steps from start to end; for pullToRefresh, step 1 is at y = 10 + 390 * 1 /
			// 10 = 49 and step 10 reaches 400.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	static MainActivity mainScreenLoaded() throws InterruptedException {
		signedIn();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two rows and the refresh indicator off together mark the first load as done.
		waitFor(() -> rows(list(main)).size() == 2 && !refreshView(main).isRefreshing());
		return main;
	}

	@Test
	public void loadsStoresAndShowsTheVehiclesAndPullingReloads() throws Exception {
		final MainActivity main = mainScreenLoaded();

		assertEquals(Arrays.asList(FOCUS, SILVERADO), rows(list(main)));
		assertEquals(1, ((HeaderViewListAdapter) list(main).getAdapter()).getHeadersCount());
		assertEquals(2, DatabaseManager.getInstance().readAllVehicles(CODE).size());

		// A listing added directly on the server, which the pull below must bring in.
		api("set/listing?key=" + key(CODE, PASSWORD) + "&vin=1HGCM82633A004352");
		pullToRefresh(refreshView(main));
		waitFor(() -> rows(list(main)).size() == 3);
		// The new listing has only its year filled, so its row is mostly blank, and it is listed
		// first.
		assertEquals("2003   |  | Stk.  | ", rows(list(main)).get(0));
		assertEquals(3, DatabaseManager.getInstance().readAllVehicles(CODE).size());
	}

	@Test
	public void aLaterStartWithStoredVehiclesStillLoadsAndEndsRefreshing() throws Exception {
		signedIn();
		final ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> rows(list(first.get())).size() == 2 && !refreshView(first.get()).isRefreshing());
		// The first activity is destroyed with its vehicles already stored locally, and then the
		// server gains a third.
		first.pause().stop().destroy();
		api("set/listing?key=" + key(CODE, PASSWORD) + "&vin=1HGCM82633A004352");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> rows(list(main)).size() == 3 && !refreshView(main).isRefreshing());
		// Edit mode is accepted, which a running refresh would refuse, so the refresh really
		// ended.
		selectMenuItem(main, R.id.action_edit);
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getSupportActionBar().getNavigationMode());
	}

	@Test
	public void aLongPriceWithSeparatorsIsShownAsGiven() throws Exception {
		final POSTRequest<JsonResponse> request = new POSTRequest<JsonResponse>(JsonResponse.class);
		request.setUrl(API.METHOD_SET.vehicle()).addGETParam("key", key(CODE, PASSWORD)).addGETParam("vid", "1002");
		// The price is set straight through the API request classes, bypassing the edit screen.
		assertTrue(request.addPOSTParam("price", "18,500.00").execute().getStatus());

		assertTrue(rows(list(mainScreenLoaded())).contains("2015 Chevrolet Silverado | 5.3L V8 | Stk. B7 | $18,500.00"));
	}

	@Test
	public void anUnknownDealerGetsTheServersMessageAndNoRows() throws Exception {
		settings().saveDealerData(new DealerAccessData("D999", "nothing"));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The unknown dealer's error arrives as a toast carrying the server's own text.
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("Unknown dealer code", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(list(main)).isEmpty());
	}

	@Test
	public void anApiThatDoesNotAnswerShowsTheConnectionError() throws Exception {
		signedIn();
		final MainActivity main;
		// While holding the server object's monitor, the test waits for the connection-error
		// dialog.
		synchronized (server) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		// If no dialog was shown, null is compared, so the failure still reports the expected
		// message.
		assertEquals(main.getString(R.string.error_connection),
				ShadowAlertDialog.getShownDialogs().isEmpty() ? null
						: org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
