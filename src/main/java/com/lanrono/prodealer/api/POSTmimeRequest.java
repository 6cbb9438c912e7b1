/*
 * Sends a multipart POST with the Apache HttpClient. GET parameters go into the URL, and each
 * queued POST pair becomes one part: a file read from a local path when its name contains "photo",
 * and a text part otherwise. A new client is created for every call and shut down afterwards, and
 * the JSON response is parsed with Gson into the result class.
 */
package com.lanrono.prodealer.api;

import com.google.gson.Gson;
import com.nornelio.utils.NetworkUtils;
import com.nornelio.utils.When;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class POSTmimeRequest <Result> extends Request<Result> {

    private final List<NameValuePair> postPairs = new ArrayList<NameValuePair>();

    public POSTmimeRequest(Class<? extends Result> clss) {
        super(clss);
    }

    @Override
    protected Result executeRequest() throws Exception {
        Result result = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        
        final String executeUrl = NetworkUtils.prepareGETUrl(getUrl(), getGETParams());
        HttpPost httpPost = new HttpPost(executeUrl);
        
        // BROWSER_COMPATIBLE mode writes the parts the way browsers do, with fewer headers per
        // part than strict mode.
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        
        for (NameValuePair pair : postPairs) {

            // photo parameters hold local file paths and are sent as file parts
            if(pair.getName().contains("photo")) {
                // The match is by substring, so any name holding "photo" is read as a file.
                // FileBody reads the file only when the entity is written during execute, so a
                // missing file fails there.
                reqEntity.addPart(pair.getName(), new FileBody(new File(pair.getValue())));
            } else {
                reqEntity.addPart(pair.getName(), new StringBody(pair.getValue()));
            }

        }
        
        httpPost.setEntity(reqEntity);
        
        try {
            HttpResponse response = httpclient.execute(httpPost, localContext);
            HttpEntity resEntity = response.getEntity();

            // A response without an entity leaves result null.
            if (When.notNull(resEntity)) {
                InputStream instream = resEntity.getContent();
                if (When.notNull(instream)) {
                   Gson gson = new Gson();
                   Reader reader = new InputStreamReader(instream);
                   result = gson.fromJson(reader, getResultClass());
                }
            }
        } finally {
            // Closes the connection and its stream, whatever the outcome.
            httpclient.getConnectionManager().shutdown();
        }
        
        return result;
    }

    /**
     * Order and duplicate keys are kept; the request is returned so calls can be chained.
     */
    public Request<Result> addPOSTParam(String key, String value) {
        postPairs.add(new BasicNameValuePair(key, value));
        return this;
    }

}
