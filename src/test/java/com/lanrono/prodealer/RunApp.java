package com.lanrono.prodealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrono.prodealer.activity.LoginActivity;
import com.lanrono.prodealer.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host, Robolectric, from the launcher's SplashActivity against the dealer
 * API stand-in, and prints what the screen it reaches shows. Not part of the test run:
 * mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class RunApp extends AppTestCase {

	@Test
	public void run() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		final Activity screen = startNext(splash, LoginActivity.class);
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			final TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": \"" + text.getText() + "\""
					+ (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
