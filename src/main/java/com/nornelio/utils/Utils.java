package com.nornelio.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * This class provides Utility methods for differnt areas of the application as
 * well as Java and Android standard classes manipuilation.
 * 
 */
public final class Utils {

	private static final String FILE_PREFIX = "cached_file_";

	/**
	 * Orders fields by name in natural order, so "value2" comes before "value10".
	 */
	private static class FieldAlphanumComparator implements Comparator<Field> {

		private final AlphanumComparator comparator = new AlphanumComparator();

		@Override
		public int compare(Field lhs, Field rhs) {
			return comparator.compare(lhs.getName(), rhs.getName());
		}

	}

	private Utils() {
	}

	/**
	 * Search for key which corresponds to specifed value.
	 * 
	 * @param map
	 *            Map value
	 * @param value
	 *            value to find
	 * @return Key corresponding to value.
	 */
	public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
		T key = null;
		for (Entry<T, E> entry : map.entrySet()) {
			// Returns the first match in the map's iteration order, or null if none matches. value
			// must not be null.
			if (value.equals(entry.getValue())) {
				key = entry.getKey();
				break;
			}
		}
		return key;
	}

	/**
	 * Logs SHA hashes of the package signatures in logcat
	 * 
	 * @param packageManager
	 *            Package's package manager instance
	 * @param packageName
	 *            Package name itself
	 */
	public static void logSHAKeyHashes(PackageManager packageManager,
			String packageName) {
		try {
			final PackageInfo info = packageManager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Logs the Base64 SHA-1 of each signing certificate at error level.
			for (Signature signature : info.signatures) {
				final MessageDigest digest = MessageDigest.getInstance("SHA");
				digest.update(signature.toByteArray());
				Log.e("[KeyHash]",
						Base64.encodeToString(digest.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {
			Log.e("[KeyHash]", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("[KeyHash]", e.toString());
		}
	}

	/**
	 * Reads only fields declared on the object's own class, not inherited ones, in natural name
	 * order. Matching fields must hold Strings. Null and empty values are left out.
	 */
	public static <T> List<String> getValuesList(T object, String pattern) {
		List<String> values = new ArrayList<String>();
		List<Field> fields = Arrays.asList(object.getClass()
				.getDeclaredFields());
		Collections.sort(fields, new FieldAlphanumComparator());
		for (Field field : fields) {
			final String fieldName = field.getName();
			if (fieldName.contains(pattern)) {
				String value = null;
				try {
					// Needed to read private fields.
					field.setAccessible(true);
					value = (String) field.get(object);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
				if (When.notNull(value) && When.notEmpty(value)) {
					values.add(value);
				}
			}
		}
		return values;
	}

	public static <T> Map<String, String> getValuesMap(T object, String pattern) {
		// TreeMap re-sorts keys by plain string order, discarding the natural order above: "p_10"
		// comes before "p_2".
		Map<String, String> valuesMap = new TreeMap<String, String>();
		List<Field> fields = Arrays.asList(object.getClass()
				.getDeclaredFields());
		Collections.sort(fields, new FieldAlphanumComparator());
		for (Field field : fields) {
			final String fieldName = field.getName();
			if (fieldName.contains(pattern)) {
				// Stays "" only when reflection throws. A null field value is stored as null.
				String value = "";
				try {
					field.setAccessible(true);
					value = (String) field.get(object);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
				StringBuffer key = new StringBuffer(field.getName());
				// The underscore goes at offset pattern.length() from the start of the name:
				// pattern "phone" with field "phone1" gives "phone_1".
				key.insert(pattern.length(), "_");
				valuesMap.put(key.toString(), value);
			}
		}
		return valuesMap;
	}

	/**
	 * Generates unique filename for newly created elements(images etc.)
	 * 
	 * @param fileSuffix
	 *            :file suffix, including the '.'
	 * @return Unique filename string
	 */
	public static String getUniqueFilename(String fileSuffix) {
		// The name has one-second resolution and uses the default locale.
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		return FILE_PREFIX + timeStamp + fileSuffix;
	}

	/**
	 * Provides caching directory for newly created externals: images,
	 * logs,documents etc.
	 * 
	 * @param context
	 *            : context instance executor
	 * @param rootPath
	 *            : directory path where to gengerate cache.
	 * @param directory
	 *            : gengerated with rootPath cache to be further cached to
	 * @return File object
	 */
	public static File getInCacheDirectory(Context context, String rootPath,
			String directory) {
		// abs - separator/rootPath/
		final StringBuilder pathBuilder = new StringBuilder();

		// Builds external-cache/rootPath/[directory/]; directory is skipped when null or empty.
		pathBuilder.append(File.separator);
		pathBuilder.append(rootPath);
		pathBuilder.append(File.separator);

		if (When.isUsable(directory)) {
			pathBuilder.append(directory);
			pathBuilder.append(File.separator);
		}

		// Without mounted external storage the app's internal cache folder takes its place.
		final File cacheDir = getExternalCacheDir(context);
		final File root = new File((When.notNull(cacheDir) ? cacheDir : context.getCacheDir())
				+ pathBuilder.toString());

		// The mkdirs result is ignored; the File is returned whether or not the directories exist.
		root.mkdirs();
		return root;
	}

	/**
	 * Check, is external stored removable.
	 * 
	 * @return Is external stored removable
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isExternalStorageRemovable() {
		// Before Gingerbread, storage is assumed removable.
		return BuildUtils.hasGingerbread() ? Environment
				.isExternalStorageRemovable() : true;
	}

	/**
	 * Get cache directory
	 * 
	 * @param context
	 *            : context instance provider
	 * @return File for external caching
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getExternalCacheDir(Context context) {
		// if current device is froyo or later
		if (BuildUtils.hasFroyo()) {
			return context.getExternalCacheDir();
		}
		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}

	/**
	 * Toggles view state
	 * 
	 * @param viewGroup
	 *            : view group whose childs toggle
	 * @param enabled
	 *            : state of childs views
	 */
	public static void enableDisableViewGroup(ViewGroup viewGroup,
			boolean enabled) {
		// Recurses into nested groups; the enabled state of viewGroup itself is not changed.
		final int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			}
		}
	}
}
