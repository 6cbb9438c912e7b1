/*
 * Orders vehicles by make through the base comparator, so makes compare as plain strings and a
 * null make sorts as empty, which puts it first when ascending.
 */
package com.lanrono.prodealer.sort.comparator;

import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.sort.VehicleSortOrder;

public class VehicleMakeComparator extends VehicleComparator {

    private static final long serialVersionUID = 135040017258731945L;

    public VehicleMakeComparator(VehicleSortOrder sortOrder) {
        super(sortOrder);
    }

    @Override
    protected String value(Vehicle vehicle) {
        return vehicle.getMake();
    }
}
