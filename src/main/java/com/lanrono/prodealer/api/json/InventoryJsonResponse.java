package com.lanrono.prodealer.api.json;

import com.lanrono.prodealer.module.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get/inventory: the dealer's vehicles.
 */
public class InventoryJsonResponse extends JsonResponse {

	/**
	 * Starts as an empty list, so an answer without a vehicle key yields no vehicles rather than
	 * null. The getter hands out this live list.
	 */
	private List<Vehicle> vehicle = new ArrayList<Vehicle>();

	public List<Vehicle> getVehicle() {
		return vehicle;
	}
}
