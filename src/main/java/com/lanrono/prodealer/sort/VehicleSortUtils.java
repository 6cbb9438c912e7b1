package com.lanrono.prodealer.sort;

import com.lanrono.prodealer.DealerSettings;
import com.lanrono.prodealer.guice.annotation.SettingsProvider;
import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.sort.comparator.VehicleMakeComparator;
import com.lanrono.prodealer.sort.comparator.VehiclePriceComparator;
import com.lanrono.prodealer.sort.comparator.VehicleStockComparator;
import com.lanrono.prodealer.sort.comparator.VehicleYearComparator;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.nornelio.utils.When;

import java.util.Collections;
import java.util.List;

/**
 * The utilities for the sorting order
 */
public final class VehicleSortUtils {

    /** The setting's provider. */
    @SettingsProvider
    @Inject
    private static Provider<DealerSettings> settingsProvider;

    /**
     * Private constructor.
     */
    private VehicleSortUtils() {
        // empty
    }

    /**
     * Sort vehicles by the specified order type.
     * 
     * @param vehicleToSort
     *            the vehicle to sort
     * @param wrapper
     *            is order wrapper
     * @return the sorted list
     */
    private static List<Vehicle> sort(final List<Vehicle> vehicleToSort, final VehicleSortWrapper wrapper) {
        // The list is sorted in place, so the caller's list is changed and then returned.
        // Collections.sort is stable, so equal vehicles keep their prior order.
        switch (wrapper.getSortType()) {
            case SORT_BY_YEAR:
                Collections.sort(vehicleToSort, new VehicleYearComparator(wrapper.getSortOrder()));
                break;
            case SORT_BY_MAKE:
                Collections.sort(vehicleToSort, new VehicleMakeComparator(wrapper.getSortOrder()));
                break;
            case SORT_BY_PRICE:
                Collections.sort(vehicleToSort, new VehiclePriceComparator(wrapper.getSortOrder()));
                break;
            case SORT_BY_STOCK:
                Collections.sort(vehicleToSort, new VehicleStockComparator(wrapper.getSortOrder()));
                break;
            // A null type in the saved wrapper fails with NullPointerException at the switch
            // above, before this branch is reached.
            default:
                throw new IllegalArgumentException("Unknown sort order!");
        }

        return vehicleToSort;
    }

    /**
     * Sort vehicles by the specified sort order.
     * 
     * @param unsorted
     *            the unsorted
     * @param sortType
     *            the sort type
     * @return the sorted list
     */
    public static List<Vehicle> sortVehicles(final List<Vehicle> unsorted, final VehicleSortType sortType) {
        List<Vehicle> result = unsorted;

        // A null or empty list is returned as given, and settings are neither read nor saved.
        // Requesting a sort on an empty list therefore does not toggle the stored order.
        if (When.notNull(unsorted) && When.not(unsorted.isEmpty())) {
            // settingsProvider is static and is filled only by Guice static injection. Until then
            // this line throws NullPointerException.
            final DealerSettings settings = settingsProvider.get();
            final VehicleSortWrapper wrapper = settings.readSortWrapper();
            // A null sortType re-applies the saved type and order without changing or saving them.
            if (When.notNull(sortType)) {
                // Same type again toggles the order, a new type starts ascending
                if (sortType.equals(wrapper.getSortType())) {
                    // With YEAR/ASCENDING saved, a YEAR call gives YEAR/DESCENDING and a second
                    // YEAR call gives YEAR/ASCENDING. A PRICE call instead gives PRICE/ASCENDING.
                    final boolean isAscending = wrapper.getSortOrder() == VehicleSortOrder.ASCENDING;
                    wrapper.setSortOrder(isAscending ? VehicleSortOrder.DESCENDING : VehicleSortOrder.ASCENDING);

                } else {
                    wrapper.setSortOrder(VehicleSortOrder.ASCENDING);
                }
                wrapper.setSortType(sortType);
                // This is saved before sorting, so the next call toggles from this new state.
                settings.saveSortWrapper(wrapper);
            }

            result = VehicleSortUtils.sort(unsorted, wrapper);
        }

        return result;
    }
}
