/*
 * Performs an HTTP GET: NetworkUtils.prepareGETUrl joins the URL and its query parameters, and
 * Gson parses the JSON response body into the result class.
 */
package com.lanrono.prodealer.api;

import com.google.gson.Gson;
import com.nornelio.utils.NetworkUtils;
import com.nornelio.utils.When;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GETRequest <Result> extends Request<Result> {

	public GETRequest(Class<? extends Result> clss) {
		super(clss);
	}

	@Override
	protected Result executeRequest() throws Exception {
		// Stays null when the prepared URL is not usable, in which case no connection is opened.
		Result result = null;
		final String executeUrl = NetworkUtils.prepareGETUrl(getUrl(), getGETParams());
		if (When.isUsable(executeUrl)) {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(executeUrl).openConnection();
			urlConnection.setConnectTimeout(NetworkUtils.CONNECTION_TIMEOUT);
			urlConnection.setReadTimeout(NetworkUtils.SOCKET_TIMEOUT);
			urlConnection.setDoInput(true);
			try {
				urlConnection.connect();
				InputStream instream = urlConnection.getInputStream();
				if (When.notNull(instream)) {
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(instream);
					// Gson returns null for an empty body, so a successful call can still yield
					// null.
					result = gson.fromJson(reader, getResultClass());
					reader.close();
					instream.close();
				}
			} finally {
				// Also when the status or the body makes reading throw.
				urlConnection.disconnect();
			}
		}
		return result;
	}

}
