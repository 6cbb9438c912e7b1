package com.lanrono.prodealer.sort;

/**
 * The type of the sort.
 */
public enum VehicleSortType {

    /** The sort by year. */
    SORT_BY_YEAR,
    /** The sort by make. */
    SORT_BY_MAKE,
    /** The sort by price. */
    SORT_BY_PRICE,
    /** The sort by stock. */
    SORT_BY_STOCK;
}
