/*
 * loadImage serves a memory hit at once; otherwise it starts a BitmapWorkerTask and records it in
 * VIEW_TASKS for that view. The task waits while work is paused, tries pending or on-disk bytes,
 * then falls back to processBitmap. It queues the fetched bytes for disk, decodes them and fills
 * the memory cache. On the main thread the bitmap is set only if the task is still the view's
 * current one. diskLock guards diskCacheDir and the pending writes. closeCache switches the disk
 * cache off until reinitCacheIfNeeded.
 */
package com.nornelio.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.nornelio.android.os.JBAsyncTask;
import com.nornelio.utils.NetworkUtils;
import com.nornelio.utils.When;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews in the background: from a memory cache, else from a disk cache in
 * the app's internal cache folder, else through processBitmap. Disk writes are kept in memory
 * until flushCache or closeCache writes them out.
 */
public abstract class ImageWorker {

	/**
	 * Each worker has its own 8 MiB memory cache, counted in bitmap bytes.
	 */
	private static final int MEMORY_CACHE_BYTES = 8 * 1024 * 1024;

	/** The load running for each view; read and written on the main thread. */
	private static final Map<ImageView, BitmapWorkerTask> VIEW_TASKS = new WeakHashMap<ImageView, BitmapWorkerTask>();

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_BYTES) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Sized by pixel data: a 100×100 ARGB_8888 bitmap has 400-byte rows and counts 40,000
			// bytes.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	private final String cacheName;
	private final Object diskLock = new Object();
	private final Map<String, byte[]> unflushed = new HashMap<String, byte[]>();
	/** Null while the disk cache is closed. */
	private File diskCacheDir;

	private final Object pauseWorkLock = new Object();
	private boolean pauseWork = false;
	/**
	 * Volatile because background tasks read it while the main thread sets it.
	 */
	private volatile boolean exitTasksEarly = false;

	protected ImageWorker(Context context, String cacheName) {
		this.cacheName = cacheName;
		reinitCacheIfNeeded(context);
	}

	/**
	 * The image's bytes, fetched from where the url points.
	 */
	protected abstract byte[] processBitmap(String url) throws IOException;

	public void loadImage(String url, ImageView imageView) {
		// A url that When.isUsable rejects leaves the view and any load already running for it
		// untouched.
		if (!When.isUsable(url)) {
			return;
		}
		final Bitmap cached = memoryCache.get(url);
		// Cancelled before the cached image is set, so an older load can't overwrite it later.
		cancelWork(imageView);
		if (When.notNull(cached)) {
			imageView.setImageBitmap(cached);
		} else {
			final BitmapWorkerTask task = new BitmapWorkerTask(url, imageView);
			VIEW_TASKS.put(imageView, task);
			task.execute();
		}
	}

	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask task = VIEW_TASKS.remove(imageView);
		if (When.notNull(task)) {
			// cancel(true) interrupts the task's thread, ending a paused wait. A cancelled
			// AsyncTask never reaches onPostExecute.
			task.cancel(true);
		}
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseWorkLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork) {
				// Waiting tasks are woken only on resume. Pausing needs no signal, because tasks
				// check the flag when they start.
				pauseWorkLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Also unpauses, so tasks blocked in their wait wake up, see the flag and return null.
		setPauseWork(false);
	}

	public void reinitCacheIfNeeded(Context context) {
		synchronized (diskLock) {
			if (When.isNull(diskCacheDir)) {
				// Only records the path. The folder is created at the next flush.
				diskCacheDir = new File(context.getCacheDir(), cacheName);
			}
		}
	}

	public void flushCache() {
		synchronized (diskLock) {
			if (When.isNull(diskCacheDir)) {
				return;
			}
			// The whole flush runs under diskLock, so background reads and writes wait for it.
			diskCacheDir.mkdirs();
			for (Map.Entry<String, byte[]> entry : unflushed.entrySet()) {
				try {
					final OutputStream out = new FileOutputStream(new File(diskCacheDir, entry.getKey()));
					try {
						out.write(entry.getValue());
					} finally {
						out.close();
					}
				} catch (IOException e) {
					// The entry is only lost from the disk cache; it is fetched again when needed.
				}
			}
			// Pending entries are dropped even when their write failed.
			unflushed.clear();
		}
	}

	public void closeCache() {
		// Flushing first keeps pending bytes from being lost. After that, writes are ignored and
		// reads return null until reinitCacheIfNeeded.
		flushCache();
		synchronized (diskLock) {
			diskCacheDir = null;
		}
	}

	public void clearCacheByKeys(String... urls) {
		for (String url : urls) {
			// The url is removed from all three layers: memory, pending writes and the file on
			// disk.
			memoryCache.remove(url);
			synchronized (diskLock) {
				unflushed.remove(diskKey(url));
				if (When.notNull(diskCacheDir)) {
					new File(diskCacheDir, diskKey(url)).delete();
				}
			}
		}
	}

	private static String diskKey(String url) {
		// The same url always maps to the same file name.
		return NetworkUtils.md5(url);
	}

	private byte[] readDiskCache(String url) {
		synchronized (diskLock) {
			if (When.isNull(diskCacheDir)) {
				return null;
			}
			final byte[] data = unflushed.get(diskKey(url));
			final File file = new File(diskCacheDir, diskKey(url));
			// Pending bytes win over a file of the same name. With neither, this returns null and
			// the caller fetches afresh.
			if (When.notNull(data) || !file.isFile()) {
				return data;
			}
			try {
				return readAll(new FileInputStream(file));
			} catch (IOException e) {
				// An unreadable file counts as a miss, so the image is fetched again.
				return null;
			}
		}
	}

	/** Reads the stream to its end and closes it. */
	protected static byte[] readAll(InputStream in) throws IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The stream is copied in 8 KiB chunks until read returns -1. The finally block closes
			// it even when a read fails.
			final byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void writeDiskCache(String url, byte[] data) {
		synchronized (diskLock) {
			if (When.notNull(diskCacheDir)) {
				// Bytes offered while the disk cache is closed are dropped.
				unflushed.put(diskKey(url), data);
			}
		}
	}

	private class BitmapWorkerTask extends JBAsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final ImageView imageView;

		BitmapWorkerTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (pauseWorkLock) {
				// wait releases pauseWorkLock while blocked. The loop rechecks the flag after
				// every wake-up, and cancellation ends it too.
				while (pauseWork && !isCancelled()) {
					try {
						pauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			// Checked after the wait, since the task may have been cancelled or told to exit while
			// paused.
			if (isCancelled() || exitTasksEarly) {
				return null;
			}
			Bitmap bitmap = null;
			try {
				byte[] data = readDiskCache(url);
				if (When.isNull(data)) {
					data = processBitmap(url);
					writeDiskCache(url, data);
				}
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (IOException e) {
				// The view keeps what it shows.
			}
			if (When.notNull(bitmap)) {
				memoryCache.put(url, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Only the view's latest task sets the image. A late result from a replaced task is
			// dropped, though its bitmap has already been cached in memory.
			if (VIEW_TASKS.get(imageView) == this) {
				VIEW_TASKS.remove(imageView);
				if (When.notNull(bitmap) && !exitTasksEarly) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
