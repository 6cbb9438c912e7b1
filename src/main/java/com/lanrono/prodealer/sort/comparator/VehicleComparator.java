/*
 * Sorts vehicles by one text field that each subclass supplies through value(), comparing plain
 * strings with a null value treated as empty and swapping the operands for descending order.
 */
package com.lanrono.prodealer.sort.comparator;

import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.sort.VehicleSortOrder;
import com.nornelio.utils.When;

import java.io.Serializable;
import java.util.Comparator;

public abstract class VehicleComparator implements Comparator<Vehicle>, Serializable {

    private static final long serialVersionUID = -3260575091374145854L;
    protected static final String EMPTY_STRING = "";

    private final VehicleSortOrder sortOrder;

    public VehicleComparator(VehicleSortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Vehicle lhs, Vehicle rhs) {
        int dif;
        // Descending order swaps the operands instead of negating the result, so "Audi" against
        // "BMW" gives -1 ascending and 1 descending.
        if (isAscendentSort()) {
            dif = prepare(lhs).compareTo(prepare(rhs));
        } else {
            dif = prepare(rhs).compareTo(prepare(lhs));
        }
        return dif;
    }

    protected String prepare(Vehicle vehicle) {
        // value() runs twice here, once for the null check and once for the result.
        return When.notNull(value(vehicle)) ? value(vehicle) : EMPTY_STRING;
    }

    protected boolean isAscendentSort() {
        return sortOrder == VehicleSortOrder.ASCENDING;
    }

    protected abstract String value(Vehicle vehicle);
}
