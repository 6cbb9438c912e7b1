/*
 * Tests vehicle photos: the full-screen viewer opened from the photos grid, row images in the
 * inventory, and the viewer's caches. Photos are uploaded for vehicle 1001 through PhotosTest.
 * Loads are awaited with showsBitmap, which tells a loaded bitmap from a resource placeholder.
 */
package com.lanrono.prodealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrono.prodealer.activity.EditVehicleActivity;
import com.lanrono.prodealer.activity.MainActivity;
import com.lanrono.prodealer.activity.PhotoDetailActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

public class PhotoViewerTest extends AppTestCase {

	static boolean showsBitmap(ImageView view) {
		// A drawable not created from a resource reports a negative resource id, so the
		// placeholder drawable does not count.
		return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() < 0;
	}

	/** The row image of the inventory's vehicle at the given list index. */
	static ImageView rowImage(ListView list, int index) {
		// The header adds 1 to the index, so index 0 is the first vehicle's row.
		return (ImageView) list.getAdapter().getView(index + 1, null, list).findViewById(R.id.item_image);
	}

	@Test
	public void aTappedPhotoOpensTheViewerThereAndTapsToggleTheActionBar() throws Exception {
		PhotosTest.uploadPhotos("1001", 3);
		final EditVehicleActivity edit = PhotosTest.photosGrid();
		// Grid position 2 is the third of three photos, and the viewer opens on that page.
		PhotosTest.grid(edit).performItemClick(null, 2, 2);

		final PhotoDetailActivity viewer = startNext(edit, PhotoDetailActivity.class);
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_detail_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		// The viewer starts with the action bar hidden; each tap on the photo toggles it.
		assertFalse(viewer.getSupportActionBar().isShowing());

		final ImageView photo = (ImageView) pager.getChildAt(0).findViewById(R.id.detail_photo);
		waitFor(() -> showsBitmap(photo));
		photo.performClick();
		assertTrue(viewer.getSupportActionBar().isShowing());
		photo.performClick();
		assertFalse(viewer.getSupportActionBar().isShowing());
	}

	@Test
	public void rowImagesComeFromTheApiThenFromTheCache() throws Exception {
		PhotosTest.uploadPhotos("1001", 1);
		final MainActivity main = InventoryTest.mainScreenLoaded();
		final ListView list = InventoryTest.list(main);
		final ImageView focus = rowImage(list, 0);
		waitFor(() -> showsBitmap(focus));
		// The second vehicle has no photo, so its row keeps the placeholder resource.
		assertEquals(R.drawable.ic_res_placeholder, shadowOf(rowImage(list, 1).getDrawable()).getCreatedFromResId());

		// With the server object's monitor held, a freshly built row is expected to get its image
		// from the cache.
		synchronized (server) {
			assertTrue(showsBitmap(rowImage(list, 0)));
		}
	}

	@Test
	public void theViewerWritesOutItsCacheWhenPausedAndReopensItAfterClosing() throws Exception {
		PhotosTest.uploadPhotos("1001", 2);
		final EditVehicleActivity edit = PhotosTest.photosGrid();
		PhotosTest.grid(edit).performItemClick(null, 0, 0);
		final android.content.Intent open = shadowOf(edit).getNextStartedActivity();

		final ActivityController<PhotoDetailActivity> first = Robolectric.buildActivity(PhotoDetailActivity.class, open).setup();
		final ViewPager pager = (ViewPager) first.get().findViewById(R.id.photo_detail_pager);
		waitFor(() -> showsBitmap((ImageView) pager.getChildAt(1).findViewById(R.id.detail_photo)));
		first.pause();
		final File diskCache = new File(edit.getCacheDir(), "photos");
		// Pausing writes the loaded photos to the photos folder in the cache directory: two
		// entries for two photos.
		assertEquals(2, diskCache.list().length);
		first.resume().pause().stop().destroy();

		// Removes photo 2's cached copy by its URL key; the second viewer must load it again, and
		// the disk cache still holds two entries.
		DealerFetcherProvider.getPhotoFetcher(edit).clearCacheByKeys(server.getRoot() + "img/1001/2");
		final ActivityController<PhotoDetailActivity> second = Robolectric.buildActivity(PhotoDetailActivity.class, open).setup();
		final ViewPager secondPager = (ViewPager) second.get().findViewById(R.id.photo_detail_pager);
		waitFor(() -> showsBitmap((ImageView) secondPager.getChildAt(1).findViewById(R.id.detail_photo)));
		second.pause();
		assertEquals(2, diskCache.list().length);

		// Rotated, the viewer's pages come back from their saved state and still load their photos.
		final ViewPager recreated = (ViewPager) second.resume().recreate().get().findViewById(R.id.photo_detail_pager);
		waitFor(() -> showsBitmap((ImageView) recreated.getChildAt(1).findViewById(R.id.detail_photo)));
	}
}
