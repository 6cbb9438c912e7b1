/*
 * Two lazily built ImageFetcher singletons, one per cache folder ("thumbs" and "photos" under the
 * app cache directory), so every screen shares one memory cache for each kind of image.
 */
package com.lanrono.prodealer;

import android.support.v4.app.FragmentActivity;

import com.nornelio.cache.ImageFetcher;

/**
 * The app's two shared image fetchers, one for thumbnails and one for full photos, each made on
 * its first call.
 */
public final class DealerFetcherProvider {

	private static ImageFetcher thumbFetcher;
	private static ImageFetcher photoFetcher;

	private DealerFetcherProvider() {
	}

	/**
	 * Synchronized so that two threads can't each build a fetcher. Only the first caller's
	 * activity is used to build it, and the activity passed on later calls is ignored.
	 */
	public static synchronized ImageFetcher getThumFetcher(FragmentActivity activity) {
		if (thumbFetcher == null) {
			thumbFetcher = new ImageFetcher(activity, "thumbs");
		}
		return thumbFetcher;
	}

	public static synchronized ImageFetcher getPhotoFetcher(FragmentActivity activity) {
		if (photoFetcher == null) {
			photoFetcher = new ImageFetcher(activity, "photos");
		}
		return photoFetcher;
	}
}
