/*
 * The answer for one vehicle. vehicle stays null when the JSON lacks that key.
 */
package com.lanrono.prodealer.api.json;

import com.lanrono.prodealer.module.Vehicle;

/**
 * Answer of get/vehicle: one vehicle.
 */
public class GetVehicleJsonResponse extends JsonResponse {

	private Vehicle vehicle;

	public Vehicle getVehicle() {
		return vehicle;
	}
}
