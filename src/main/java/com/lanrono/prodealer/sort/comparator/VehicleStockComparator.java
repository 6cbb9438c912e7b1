/*
 * Orders vehicles by stock text through the base comparator, so stock values compare as plain
 * strings, where "10" sorts before "9", and a null stock sorts as empty.
 */
package com.lanrono.prodealer.sort.comparator;

import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.sort.VehicleSortOrder;

public class VehicleStockComparator extends VehicleComparator {

    private static final long serialVersionUID = -9005377831797878679L;

    public VehicleStockComparator(VehicleSortOrder sortOrder) {
        super(sortOrder);
    }

    @Override
    protected String value(Vehicle vehicle) {
        return vehicle.getStock();
    }
}
