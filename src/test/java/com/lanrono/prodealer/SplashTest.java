package com.lanrono.prodealer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrono.prodealer.activity.LoginActivity;
import com.lanrono.prodealer.activity.SplashActivity;
import com.lanrono.prodealer.module.db.DatabaseManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTestCase {

	@Test
	public void opensLoginAfterOneAndAHalfSeconds() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(DatabaseManager.getInstance());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		assertNotNull(startNext(splash, LoginActivity.class));
	}
}
