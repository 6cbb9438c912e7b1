/*
 * The answer that carries the vid of a newly created vehicle.
 */
package com.lanrono.prodealer.api.json;

/**
 * Answer of set/listing: the vid of the vehicle the API created.
 */
public class DecodeVINJsonResponse extends JsonResponse {

	/**
	 * Stays null when the answer has no vid key.
	 */
	private String vid;

	public String getVid() {
		return vid;
	}
}
