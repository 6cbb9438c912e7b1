/*
 * Orders vehicles by price with an alphanumeric comparator in place of the base comparator's plain
 * string comparison, while keeping its null-to-empty handling and its operand swap for descending
 * order.
 */
package com.lanrono.prodealer.sort.comparator;

import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.sort.VehicleSortOrder;
import com.nornelio.utils.AlphanumComparator;

public class VehiclePriceComparator extends VehicleComparator {

    private static final long serialVersionUID = -5876555698710303727L;

    private final AlphanumComparator alphaComparator = new AlphanumComparator();

    public VehiclePriceComparator(VehicleSortOrder sortOrder) {
        super(sortOrder);
    }

    @Override
    public int compare(Vehicle lhs, Vehicle rhs) {
        // Only the comparison function differs from the base: both prices still pass through
        // prepare, and descending order swaps the arguments.
        return isAscendentSort() ? alphaComparator.compare(prepare(lhs), prepare(rhs)) : alphaComparator.compare(
                prepare(rhs), prepare(lhs));
    }

    @Override
    protected String value(Vehicle vehicle) {
        return vehicle.getPrice();
    }
}
