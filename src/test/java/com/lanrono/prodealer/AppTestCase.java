/*
 * Base for the app's Robolectric tests. Before each test it makes sure one DealerApiServer exists
 * for the whole run, resets its data, and nulls the app's static singletons so they are rebuilt.
 * Tests then sign in through the injected DealerSettings, start activities, and use waitFor to
 * pump the main looper while background requests complete. startNext, optionsMenu and
 * selectMenuItem reach screens and menus the way the platform would, while api, key, rows and text
 * read the server and the views directly.
 */
package com.lanrono.prodealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import com.lanrono.prodealer.module.DealerAccessData;
import com.lanrono.prodealer.module.db.DatabaseManager;

import dealerapi.DealerApiServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import roboguice.RoboGuice;

/**
 * Starts the dealer API stand-in once, points the app at it, and gives each test fresh stand-in
 * data and a fresh app process (no singletons left from an earlier test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * The sign-in pair used by signedIn and key; the inventory tests expect it to list two
	 * vehicles.
	 */
	protected static final String CODE = "D100";
	protected static final String PASSWORD = "secret100";

	protected static DealerApiServer server;

	@Before
	public void setUpApp() throws Exception {
		// The server is static, so it and the API root property are set only once per JVM and
		// shared by every test class; reset restores its data for each test.
		if (server == null) {
			server = new DealerApiServer(0, "stubs/server/dealers.txt");
			System.setProperty("prodealer.api.root", server.getRoot());
		}
		server.reset();
		// Reflection sets each named static field to null; a renamed field makes getDeclaredField
		// throw and every test fail in setup.
		clearStatic(DatabaseManager.class, "instance");
		clearStatic(DealerFetcherProvider.class, "thumbFetcher");
		clearStatic(DealerFetcherProvider.class, "photoFetcher");
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected static DealerSettings settings() {
		return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(DealerSettings.class);
	}

	protected static void signedIn() {
		settings().saveDealerData(new DealerAccessData(CODE, PASSWORD));
	}

	/** Runs the main looper, letting background work finish, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Allows 15 seconds of wall time. Each pass advances the main looper by 10 ms of scheduled
		// work and sleeps 5 ms so other threads can progress. A condition already true returns at
		// once.
		final long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/** Starts the activity that the given one started last, and makes it visible. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so the next call sees the
		// following one.
		final Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
		}
		final ActivityController<T> controller = Robolectric.buildActivity(type, next);
		// setup takes the activity through create, start and resume and makes it visible.
		return controller.setup().get();
	}

	/** The options menu as the platform builds and prepares it for the activity. */
	protected static Menu optionsMenu(Activity activity) {
		final Menu menu = new MenuBuilder(activity);
		// Items are created first and then prepared, the same order the platform uses, so state
		// the activity applies while preparing is reflected.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	protected static void selectMenuItem(Activity activity, int itemId) {
		// A fresh menu is built for each selection, so the item matches the activity's current
		// state.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(itemId));
	}

	/** Calls the stand-in directly, as another client of the dealer API would. */
	protected static String api(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.getRoot() + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected static String key(String code, String password) {
		// The md5 of the access data's seed, sent as the key parameter in direct API calls.
		return com.nornelio.utils.NetworkUtils.md5(new DealerAccessData(code, password).toSeed());
	}

	/** Each inventory row as "model | engine | stock | price", in list order. */
	protected static List<String> rows(ListView list) {
		// Unwrapping skips the header view, so index 0 is the first vehicle; each row is built
		// fresh with no convert view, giving strings like InventoryTest.FOCUS.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		final List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			final View row = rows.getView(i, null, list);
			texts.add(text(row, R.id.item_text_model) + " | " + text(row, R.id.item_text_desc) + " | "
					+ text(row, R.id.item_text_stock) + " | " + text(row, R.id.item_text_cost));
		}
		return texts;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
