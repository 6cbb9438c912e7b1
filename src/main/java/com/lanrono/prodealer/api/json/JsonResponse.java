/*
 * The base for every answer type. status is false and errorMessage null when the JSON omits them.
 */
package com.lanrono.prodealer.api.json;

/**
 * Fields every API answer carries; Gson fills them from the JSON keys of the same names.
 */
public class JsonResponse {

	private boolean status;

	private String errorMessage;

	public boolean getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
