/*
 * Supplies the network step of ImageWorker: the bytes are fetched with a GET request. A missing
 * stream becomes an IOException, which leaves the target view's image unchanged.
 */
package com.nornelio.cache;

import android.content.Context;

import com.nornelio.utils.NetworkUtils;
import com.nornelio.utils.When;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageWorker that fetches images over HTTP.
 */
public class ImageFetcher extends ImageWorker {

	public ImageFetcher(Context context, String cacheName) {
		super(context, cacheName);
	}

	@Override
	protected byte[] processBitmap(String url) throws IOException {
		final InputStream in = NetworkUtils.executeGETRequest(url);
		if (When.isNull(in)) {
			throw new IOException("No image at " + url);
		}
		// readAll closes the stream once it has read it.
		return readAll(in);
	}
}
