package com.nornelio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nornelio.android.app.BaseActivity;

import java.io.File;

/**
 * This class creates platform dependent intents for getting images from gallery
 * or camera. After receiving intent we get {@link Uri} to image.
 */
public class ImagePickerHandler {

	/**
	 * Set by buildCameraIntent and returned by readActivityResult for camera results, so both
	 * calls must go to the same instance.
	 */
	private Uri outputFileUri = null;

	private static final String DEALER_CAMER_PATH = "camera";

	private final String folderPath;

	/**
	 * Creates intent receiver for path
	 * 
	 * @param pathFolder
	 *            folder inside the external cache directory
	 */
	public ImagePickerHandler(String pathFolder) {
		folderPath = pathFolder;
	}

	public Intent buildChooserIntent(BaseActivity activity, String description) {
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*"); // allow all image types
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		return Intent.createChooser(galleryIntent, description);
	}

	public Uri readActivityResult(Intent data) {
		boolean isCamera;
		// A camera result can come back with no Intent at all, so null data is treated as a camera
		// capture.
		if (When.isNull(data)) {
			isCamera = true;
		} else {
			final String action = data.getAction();
			if (When.isNull(action)) {
				isCamera = false;
			} else {
				isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
			}
		}
		// Null when the camera branch is taken before any buildCameraIntent call, or when a
		// gallery result carries no data.
		return isCamera ? outputFileUri
				: When.isNull(data) ? null : data.getData();
	}

	private Uri formFileUri(Context context) {
		File root = Utils.getInCacheDirectory(context, folderPath,
				DEALER_CAMER_PATH);
		// The name has one-second resolution, so two calls in the same second give the same file.
		final String fname = Utils.getUniqueFilename(".jpg");
		final File sdImageMainDirectory = new File(root, fname);
		return Uri.fromFile(sdImageMainDirectory);
	}

	public Intent buildCameraIntent(Context context) {
		// Each call replaces the stored URI, so only the most recent capture can be read back.
		outputFileUri = formFileUri(context);
		final Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		return captureIntent;
	}
}
