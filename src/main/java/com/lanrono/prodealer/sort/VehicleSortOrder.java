package com.lanrono.prodealer.sort;

/**
 * The type of the sort order.
 */
public enum VehicleSortOrder {

    /** The ascending. */
    ASCENDING,
    /** The descending. */
    DESCENDING;
}
