/*
 * Sends an HTTP POST whose query string carries the GET parameters and whose body is the
 * form-encoded list of POST pairs, then parses the JSON response with Gson into the result class.
 * POST pairs are kept in a list, so their order holds and a repeated key is sent once for each
 * time it was added. GET parameters, by contrast, live in Request's map.
 */
package com.lanrono.prodealer.api;

import com.google.gson.Gson;
import com.nornelio.utils.NetworkUtils;
import com.nornelio.utils.When;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class POSTRequest <Result> extends Request<Result> {

    /**
     * Insertion order is the order of the fields in the body, and duplicate keys are kept.
     */
    private final List<NameValuePair> postPairs = new ArrayList<NameValuePair>();

    public POSTRequest(Class<? extends Result> clss) {
        super(clss);
    }

    @Override
    protected Result executeRequest() throws Exception {
        Result result = null;
        final String executeUrl = NetworkUtils.prepareGETUrl(getUrl(), getGETParams());
        if (When.isUsable(executeUrl)) {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(executeUrl).openConnection();
            urlConnection.setConnectTimeout(NetworkUtils.CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(NetworkUtils.SOCKET_TIMEOUT);
            // The method must be set before getOutputStream below, because that call opens the
            // connection.
            urlConnection.setRequestMethod(NetworkUtils.POST_METHOD);
            urlConnection.setDoOutput(true);

            try {
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPOSTQuery());
                writer.close();
                os.close();

                // The connection is already open from getOutputStream, so this call has no further
                // effect; the body is fully written before the response is read.
                urlConnection.connect();
                InputStream instream = urlConnection.getInputStream();

                if (When.notNull(instream)) {
                    Gson gson = new Gson();
                    Reader reader = new InputStreamReader(instream);
                    result = gson.fromJson(reader, getResultClass());
                    reader.close();
                    instream.close();
                }
            } finally {
                // Releases the streams and the connection also when writing or reading throws.
                urlConnection.disconnect();
            }
        }
        return result;
    }

    public Request<Result> addPOSTParam(String key, String value) {
        postPairs.add(new BasicNameValuePair(key, value));
        return this;
    }

    /**
     * Joins URL-encoded name=value pairs with "&", using UTF-8. For example, the pairs (make,
     * "Ford GT") and (year, "2010") give "make=Ford+GT&year=2010". With no pairs the result is "",
     * so an empty body is sent. A null name or value makes URLEncoder throw.
     */
    private String getPOSTQuery() throws UnsupportedEncodingException {

        final StringBuilder query = new StringBuilder();
        boolean isFirst = true;

        for (NameValuePair pair : postPairs) {

            // The flag puts "&" only between pairs, never before the first one.
            if(isFirst) {
                isFirst = false;
            } else {
                query.append("&");
            }

            query.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            query.append("=");
            query.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return query.toString();
    }

}
