/*
 * Holds what every request shares: a URL, a map of query parameters, and the class the JSON
 * response is parsed into. execute runs the subclass's executeRequest only once a non-empty URL is
 * set. Query parameters sit in a HashMap, so a repeated key keeps only its last value and their
 * order is not fixed.
 */
package com.lanrono.prodealer.api;

import com.nornelio.utils.When;

import java.util.HashMap;
import java.util.Map;

public abstract class Request<Result> {

	private String url;
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final Class<? extends Result> clss;

	public Request(Class<? extends Result> clss) {
		this.clss = clss;
	}

	public final Result execute() throws Exception {
		// A null or empty URL fails here, before any network work.
		if(When.isNull(url) || When.isEmpty(url)) {
			throw new IllegalArgumentException("The url must be set before executing!");
		}
		return executeRequest();
	}

	protected String getUrl() {
		return url;
	}

	protected Class<? extends Result> getResultClass() {
		return clss;
	}

	public Request<Result> setUrl(String url) {
		this.url = url;
		return this;
	}

	public Request<Result> addGETParam(String key, String value) {
		parameters.put(key, value);
		return this;
	}

	protected Map<String, String> getGETParams() {
		return parameters;
	}

	protected abstract Result executeRequest() throws Exception;
}
