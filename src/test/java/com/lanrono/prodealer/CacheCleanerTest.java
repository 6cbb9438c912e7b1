/*
 * Checks that leaving the photos grid starts CacheCleanerService, and that the service deletes
 * every file under the ProDealer cache folder while keeping the folders themselves.
 */
package com.lanrono.prodealer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanrono.prodealer.activity.EditVehicleActivity;
import com.lanrono.prodealer.service.CacheCleanerService;
import com.nornelio.utils.Utils;
import com.nornelio.utils.When;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CacheCleanerTest extends AppTestCase {

	@Test
	public void leavingThePhotosGridEmptiesTheCacheFolderAndKeepsItsFolders() throws Exception {
		final EditVehicleActivity edit = PhotosTest.photosGrid();
		final File root = Utils.getInCacheDirectory(edit, "ProDealer", null);
		// Files at three depths: the root, one folder down and two folders down.
		final File[] files = {new File(root, "top.txt"), new File(root, "cache/photo.jpg"),
			new File(root, "camera/deep/shot.jpg")};
		for (File file : files) {
			PhotosTest.image(file, java.awt.Color.GRAY);
		}

		edit.onBackPressed();
		// Idling the main looper lets any work posted by the back press run before the started
		// service is read.
		shadowOf(Looper.getMainLooper()).idle();
		final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CacheCleanerService.class.getName(), started.getComponent().getClassName());

		// The service is created and its intent handled directly on this thread, so its deletion
		// is done when the call returns.
		Robolectric.buildIntentService(CacheCleanerService.class, started).create().handleIntent();
		for (File file : files) {
			assertTrue(!file.exists() && file.getParentFile().isDirectory());
		}
		assertArrayEquals(new String[0], new File(root, "camera/deep").list());
		// The service's listing check: one null among the names is enough.
		assertFalse(When.notNull("top.txt", null, "shot.jpg"));
	}
}
