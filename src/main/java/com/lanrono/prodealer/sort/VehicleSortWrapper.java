package com.lanrono.prodealer.sort;

import com.nornelio.utils.When;

/**
 * The wrapper for the vehicle sort type.
 */
public class VehicleSortWrapper {

    /** The sort type. */
    private VehicleSortType sortType;
    /** The sort order. */
    private VehicleSortOrder sortOrder;

    /**
     * Instantiates a new vehicle sort wrapper.
     * 
     * @param sortType
     *            the sort type
     * @param sortOrder
     *            the sort order
     */
    public VehicleSortWrapper(final VehicleSortType sortType, final VehicleSortOrder sortOrder) {
        // Neither value is checked, so either may be null. A null type fails later at the sort
        // switch.
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        // instanceof is false for null, so a null argument gives false.
        if (!When.not(object instanceof VehicleSortWrapper) && !When.isNull(object)) {
            final VehicleSortWrapper compare = (VehicleSortWrapper) object;
            // A null sortType or sortOrder on this object throws NullPointerException here. Enum
            // constants are equal only to themselves.
            result = sortType.equals(compare.sortType) && sortOrder.equals(compare.sortOrder);
        }
        return result;
    }

    /**
     * Gets the sort type.
     * 
     * @return the sort type
     */
    public VehicleSortType getSortType() {
        return sortType;
    }

    /**
     * Sets the sort type.
     * 
     * @param sortType
     *            the new sort type
     */
    public void setSortType(final VehicleSortType sortType) {
        this.sortType = sortType;
    }

    /**
     * Gets the sort order.
     * 
     * @return the sort order
     */
    public VehicleSortOrder getSortOrder() {
        return sortOrder;
    }

    /**
     * Sets the sort order.
     * 
     * @param sortOrder
     *            the new sort order
     */
    public void setSortOrder(final VehicleSortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
}
