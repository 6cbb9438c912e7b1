package com.lanrono.prodealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanrono.prodealer.module.DealerAccessData;
import com.lanrono.prodealer.module.db.DatabaseManager;

import dealerapi.DealerApiServer;

import java.lang.reflect.Field;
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

	protected static final String CODE = "D100";
	protected static final String PASSWORD = "secret100";

	protected static DealerApiServer server;

	@Before
	public void setUpApp() throws Exception {
		if (server == null) {
			server = new DealerApiServer(0, "stubs/server/dealers.txt");
			System.setProperty("prodealer.api.root", server.getRoot());
		}
		server.reset();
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
		final long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Starts the activity that the given one started last, and makes it visible. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		final Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
		}
		final ActivityController<T> controller = Robolectric.buildActivity(type, next);
		return controller.setup().get();
	}
}
