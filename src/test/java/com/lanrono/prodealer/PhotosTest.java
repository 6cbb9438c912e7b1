package com.lanrono.prodealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;

import com.lanrono.prodealer.activity.EditVehicleActivity;
import com.lanrono.prodealer.activity.MainActivity;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.POSTmimeRequest;
import com.lanrono.prodealer.api.Request;
import com.lanrono.prodealer.api.json.JsonResponse;
import com.lanrono.prodealer.fragment.ThumbFragment;
import com.nornelio.utils.Utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PhotosTest extends AppTestCase {

	/** A picture file as a gallery or camera would give it. */
	static File image(File file, Color color) throws Exception {
		final BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		final java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, 800, 600);
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		return file;
	}

	static File image(Color color) throws Exception {
		return image(File.createTempFile("picture", ".png"), color);
	}

	/** Puts photos into slots 1..count of a vehicle on the stand-in, as the app uploads them. */
	static void uploadPhotos(String vid, int count) throws Exception {
		final Request<JsonResponse> request = new POSTmimeRequest<JsonResponse>(JsonResponse.class)
				.setUrl(API.METHOD_SET.vehicle()).addGETParam("key", key(CODE, PASSWORD)).addGETParam("vid", vid);
		for (int slot = 1; slot <= count; slot++) {
			((POSTmimeRequest<JsonResponse>) request).addPOSTParam("photo_" + slot, image(Color.BLUE).getPath());
		}
		assertTrue(request.execute().getStatus());
	}

	/** The edit screen of the first vehicle, with the photos grid opened over it. */
	static EditVehicleActivity photosGrid() throws Exception {
		final EditVehicleActivity edit = EditVehicleTest.editFirstRow(InventoryTest.mainScreenLoaded());
		final View thumbs = edit.findViewById(R.id.thumbs_pager_container);
		if (thumbs.getVisibility() == View.VISIBLE) {
			waitFor(() -> edit.findViewById(R.id.item_thumb) != null);
			edit.findViewById(R.id.item_thumb).performClick();
		} else {
			edit.findViewById(R.id.no_thumbs_container).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(edit).getNextStartedActivityForResult() != null) {
			// Forgets the screens started so far, so that only the grid's own requests are left.
		}
		return edit;
	}

	static GridView grid(Activity edit) {
		return (GridView) edit.findViewById(R.id.thumbs_grid);
	}

	/** Menu "add", then the dialog's item: 0 the camera, 1 the gallery. */
	private static void addPhotoFrom(EditVehicleActivity edit, int item) {
		selectMenuItem(edit, R.id.action_photo);
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	/** Answers the picker the grid started, and waits for the grid to be read again. */
	private static void pick(EditVehicleActivity edit, Intent data, int thumbsAfter) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		final Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, data);
		waitFor(() -> grid(edit).getAdapter().getCount() == thumbsAfter);
	}

	@Test
	public void theGridOpensOverTheEditScreenAndBackReturns() throws Exception {
		final EditVehicleActivity edit = photosGrid();
		assertEquals(edit.getString(R.string.activity_photos), edit.getSupportActionBar().getTitle());
		assertFalse(edit.findViewById(R.id.edit_vehicle_make).isEnabled());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.thumbs_empty).getVisibility());

		edit.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(edit.getString(R.string.activity_edit), edit.getSupportActionBar().getTitle());
		assertTrue(edit.findViewById(R.id.edit_vehicle_make).isEnabled());
		// The grid's back-stack listener went with it.
		final java.lang.reflect.Field listeners = edit.getSupportFragmentManager().getClass()
				.getDeclaredField("mBackStackChangeListeners");
		listeners.setAccessible(true);
		assertTrue(((java.util.List<?>) listeners.get(edit.getSupportFragmentManager())).isEmpty());
	}

	@Test
	public void aGalleryImageIsScaledCachedAndUploadedToTheFirstEmptySlot() throws Exception {
		final EditVehicleActivity edit = photosGrid();
		addPhotoFrom(edit, 1);
		pick(edit, new Intent().setData(Uri.fromFile(image(Color.RED))), 1);

		final File cacheFolder = Utils.getInCacheDirectory(edit, "ProDealer", "cache");
		assertEquals(1, cacheFolder.list().length);
		final String onServer = api("get/vehicle?vid=1001");
		assertTrue(onServer, onServer.contains("\"photo1\":\"" + server.getRoot() + "img/1001/1\""));
		final BufferedImage uploaded = ImageIO.read(new java.net.URL(server.getRoot() + "img/1001/1"));
		assertEquals(640, uploaded.getWidth());
		assertEquals(480, uploaded.getHeight());

		edit.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.thumbs_pager_container).getVisibility());
	}

	@Test
	public void aPhotoAddedBetweenTwoMovesTheEditScreensThumbs() throws Exception {
		final POSTmimeRequest<JsonResponse> request = new POSTmimeRequest<JsonResponse>(JsonResponse.class);
		request.setUrl(API.METHOD_SET.vehicle()).addGETParam("key", key(CODE, PASSWORD)).addGETParam("vid", "1001");
		request.addPOSTParam("photo_1", image(Color.BLUE).getPath());
		assertTrue(request.addPOSTParam("photo_3", image(Color.BLUE).getPath()).execute().getStatus());
		final EditVehicleActivity edit = photosGrid();
		addPhotoFrom(edit, 1);
		pick(edit, new Intent().setData(Uri.fromFile(image(Color.RED))), 3);

		edit.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		final ThumbFragment second = (ThumbFragment) edit.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.thumbs_pager + ":1");
		assertEquals(server.getRoot() + "img/1001/2", second.getThumbUrl());
	}

	@Test
	public void aRotatedEditScreenShowsItsThumbsOnceAndTheyOpenTheGrid() throws Exception {
		uploadPhotos("1001", 2);
		final MainActivity main = InventoryTest.mainScreenLoaded();
		InventoryTest.list(main).performItemClick(null, 1, 0);
		final ActivityController<EditVehicleActivity> controller =
				Robolectric.buildActivity(EditVehicleActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> controller.get().findViewById(R.id.item_thumb) != null);

		final EditVehicleActivity edit = controller.recreate().get();
		assertEquals(1, ((ViewGroup) edit.findViewById(R.id.edit_fragment_host)).getChildCount());
		waitFor(() -> PhotoViewerTest.showsBitmap((ImageView) edit.findViewById(R.id.item_thumb)));
		edit.findViewById(R.id.item_thumb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(edit.getString(R.string.activity_photos), edit.getSupportActionBar().getTitle());
	}

	@Test
	public void theCameraHintShowsFirstAndTheCapturedFileIsUploaded() throws Exception {
		final EditVehicleActivity edit = photosGrid();
		addPhotoFrom(edit, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.thumbs_hold_phone_hint).getVisibility());
		assertFalse(edit.getSupportActionBar().isShowing());
		assertEquals(null, shadowOf(edit).peekNextStartedActivityForResult());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		final Intent camera = shadowOf(edit).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(View.GONE, edit.findViewById(R.id.thumbs_hold_phone_hint).getVisibility());
		image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
		pick(edit, null, 1);
		assertTrue(api("get/vehicle?vid=1001").contains("\"photo1\""));

		// Within the hour the camera opens at once, with no hint.
		addPhotoFrom(edit, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, edit.findViewById(R.id.thumbs_hold_phone_hint).getVisibility());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void aLongPressInReplaceModeReplacesThatPhoto() throws Exception {
		uploadPhotos("1001", 2);
		final String first = api("img/1001/1");
		final String second = api("img/1001/2");
		final EditVehicleActivity edit = photosGrid();
		waitFor(() -> grid(edit).getAdapter().getCount() == 2);
		waitFor(() -> cachedWidth(grid(edit), 1) == 800);

		selectMenuItem(edit, R.id.action_edit);
		grid(edit).getOnItemLongClickListener().onItemLongClick(grid(edit), null, 1, 1);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pick(edit, new Intent().setData(Uri.fromFile(image(Color.RED))), 2);
		waitFor(() -> {
			try {
				return !api("img/1001/2").equals(second);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(first, api("img/1001/1"));
		// The old thumbnail left the cache: the replacement (scaled to 640) is fetched anew.
		waitFor(() -> cachedWidth(grid(edit), 1) == 640);
	}

	/** The width of the bitmap a new grid cell shows at once, from the memory cache; 0 if none. */
	private static int cachedWidth(GridView grid, int position) {
		final android.graphics.drawable.Drawable shown =
				((android.widget.ImageView) grid.getAdapter().getView(position, null, grid)).getDrawable();
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
	}

	@Test
	public void replaceModeWithNoPhotosIsRefused() throws Exception {
		final EditVehicleActivity edit = photosGrid();
		selectMenuItem(edit, R.id.action_edit);
		assertEquals(edit.getString(R.string.error_nothing_to_edit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addingTo24PhotosIsRefused() throws Exception {
		uploadPhotos("1001", 24);
		final EditVehicleActivity edit = photosGrid();
		waitFor(() -> grid(edit).getAdapter().getCount() == 24);
		selectMenuItem(edit, R.id.action_photo);
		assertEquals(edit.getString(R.string.error_too_much_photos), ShadowToast.getTextOfLatestToast());
	}
}
