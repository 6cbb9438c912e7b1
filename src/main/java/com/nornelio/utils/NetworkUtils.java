/*
 * Static helpers for network tasks: connectivity checks, local IP lookup, a timed HTTP GET, an MD5
 * hex digest, building a query URL and downloading a bitmap. The two connectivity checks both go
 * through getNetworkInfo, and hasNetworkConnection combines them. The class holds no mutable
 * state, only constants, and its private constructor keeps it from being instantiated.
 */
package com.nornelio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class NetworkUtils {

	private static final String LOG_TAG = NetworkUtils.class.getSimpleName();

	/**
	 * Milliseconds; executeGETRequest uses this for the socket read timeout and the next constant
	 * for the connect timeout.
	 */
	public static final int SOCKET_TIMEOUT = 10000;

	public static final int CONNECTION_TIMEOUT = 10000;

	public static final String GET_METHOD = "GET";
	public static final String POST_METHOD = "POST";

	private NetworkUtils() {

	}

	/**
	 * Joins the host address of every non-loopback address on every interface, with no separator
	 * between them. The result is empty when there are no such addresses or when the interfaces
	 * can't be listed.
	 */
	public static String getLocalIpAddress(Context context) {
		StringBuilder ipBuilder = new StringBuilder();
		try {
			final Enumeration<NetworkInterface> enumeration = NetworkInterface
					.getNetworkInterfaces();
			if (When.notNull(enumeration)) {
				while (enumeration.hasMoreElements()) {
					final NetworkInterface interfaze = enumeration.nextElement();
					final Enumeration<InetAddress> ipAddress = interfaze
							.getInetAddresses();
					while (ipAddress.hasMoreElements()) {
						final InetAddress inetAddress = ipAddress
								.nextElement();
						final boolean loopbackAddress = inetAddress
								.isLoopbackAddress();
						if (When.not(loopbackAddress)) {
							ipBuilder.append(inetAddress.getHostAddress());
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(LOG_TAG, "Failed to determine local IP Adress.", ex);
		}

		return ipBuilder.toString();
	}

	public static String getLocalWifiIPAddress(Context context) {
		StringBuilder ipBuilder = new StringBuilder();
		if (When.notNull(context.getApplicationContext())) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The int holds the first octet in its lowest byte, so 0x0100A8C0 is formatted as
			// 192.168.0.1.
			int ipAddress = wifiInfo.getIpAddress();

			ipBuilder.append(String.format("%d.%d.%d.%d", (ipAddress & 0xff),
					(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
					(ipAddress >> 24 & 0xff)));
		}
		return ipBuilder.toString();
	}

	/**
	 * Gives false when getNetworkInfo returns null, for example when the context is missing.
	 */
	public static boolean hasMobileConnection(Context context) {
		boolean hasConnection = false;

		final NetworkInfo mobNetInfo = getNetworkInfo(context,
				ConnectivityManager.TYPE_MOBILE);

		if (When.notNull(mobNetInfo)) {
			hasConnection = mobNetInfo != null && mobNetInfo.isConnected();
		}

		return hasConnection;
	}

	public static boolean hasWifiConnection(Context context) {
		boolean hasConnection = false;

		final NetworkInfo wifiNetInfo = getNetworkInfo(context,
				ConnectivityManager.TYPE_WIFI);

		if (When.notNull(wifiNetInfo)) {
			hasConnection = wifiNetInfo != null && wifiNetInfo.isConnected();
		}

		return hasConnection;
	}

	/**
	 * Returns null when the context or its application context is null. Otherwise it asks the
	 * application context's connectivity service for the given network type.
	 */
	public static NetworkInfo getNetworkInfo(Context context, int networkType) {
		NetworkInfo info = null;

		if (When.notNull(context) && When.notNull(context.getApplicationContext())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);

			info = connectivityManager.getNetworkInfo(networkType);
		}

		return info;
	}

	/**
	 * Checks Wi-Fi first and tries mobile only when Wi-Fi is not connected.
	 */
	public static boolean hasNetworkConnection(Context context) {
		return hasWifiConnection(context) || hasMobileConnection(context);
	}

	public static String replaceUriProtocol(String URI, String oldProtocol,
			String newProtocol) {
		return URI.replace(oldProtocol, newProtocol);
	}

	/**
	 * Only a 200 response gives back the body stream, and the caller must then read and close it.
	 * Any other status gives null.
	 */
	public static InputStream executeGETRequest(String url)
			throws ClientProtocolException, IOException,
			IllegalStateException, SocketTimeoutException {
		InputStream content = null;
		final HttpGet request = new HttpGet(url);
		final HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams,
				CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);

		final HttpClient httpclient = new DefaultHttpClient(httpParams);
		final HttpResponse response = httpclient.execute(request);

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			content = response.getEntity().getContent();
		} else {
			// No stream goes to the caller, so nothing else would release the connection.
			httpclient.getConnectionManager().shutdown();
		}
		return content;
	}

	/**
	 * Produces 32 lowercase hex characters from the bytes of input in the platform's default
	 * charset. If MD5 is unavailable, it returns an empty string.
	 */
	public static final String md5(String input) {
		StringBuffer hexBuffer = new StringBuffer();
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input.getBytes());
			final byte messageDigest[] = digest.digest();
			for (byte element : messageDigest) {
				String hex = Integer.toHexString(0xFF & element);
				// Integer.toHexString drops leading zeros, so byte 0x0A would give "a". Padding
				// makes it "0a" and keeps two characters per byte.
				while (hex.length() < 2){
					hex = "0" + hex;
				}
				hexBuffer.append(hex);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexBuffer.toString();
	}

	public static String prepareGETUrl(String url, Map<String, String> params) {
		StringBuilder urlBuilder = new StringBuilder();
		if (When.notEmpty(url)) {
			urlBuilder.append(url);
		}
		if (When.notNull(params)) {
			if (When.not(url.endsWith("?"))) {
				urlBuilder.append("?");
			}
			List<NameValuePair> getParams = new LinkedList<NameValuePair>();
			final Set<Entry<String, String>> paramsSet = params.entrySet();
			for (Entry<String, String> param : paramsSet) {
				getParams.add(new BasicNameValuePair(param.getKey(), param
						.getValue()));
			}

			final String paramString = URLEncodedUtils.format(getParams,
					"utf-8");

			urlBuilder.append(paramString);
		}
		return urlBuilder.toString();
	}

	/**
	 * Also returns null when the stream opens but BitmapFactory can't decode it. The finally block
	 * closes the stream even if decoding throws.
	 */
	public static Bitmap getBitmapFromLink(String link) {
		Bitmap image = null;
		try {

			URL url = new URL(link);
			URLConnection conn = url.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			try {
				image = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}

		} catch (IOException e) {
			// Returns null when the image can't be loaded
		}
		return image;
	}
}
