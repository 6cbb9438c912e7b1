/*
 * Orders vehicles by year as text through the base comparator, so four-digit years such as "2009"
 * and "2012" fall in numeric order and a null year sorts as empty.
 */
package com.lanrono.prodealer.sort.comparator;

import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.sort.VehicleSortOrder;

public class VehicleYearComparator extends VehicleComparator {

    private static final long serialVersionUID = -3177757886756453519L;

    public VehicleYearComparator(VehicleSortOrder sortOrder) {
        super(sortOrder);
    }

    @Override
    protected String value(Vehicle vehicle) {
        return vehicle.getYear();
    }
}
