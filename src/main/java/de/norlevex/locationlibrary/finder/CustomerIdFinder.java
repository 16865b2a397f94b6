/*
 * Supplies the customer id kept in a static field of LocationManagerSelvaVex as a single
 * CustomerIdPosition; the lifecycle methods do nothing beyond storing the manager.
 */
package de.norlevex.locationlibrary.finder;

import de.norlevex.locationlibrary.manager.LocationManager;
import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.norlevex.locationlibrary.model.CustomerIdPosition;
import de.norlevex.locationlibrary.model.Position;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CustomerIdFinder implements LocationFinder {

    private static final String META_CUSTOMER_ID = "META_CUSTOMER_ID";
    private static final String EXTRA_INTENT_PREFERENCES = "EXTRA_INTENT_PREFERENCES";

    private LocationManager mLocationManager;

    @Override
    public void onCreate(LocationManager iLocationManager) {
        mLocationManager = iLocationManager;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }


    /**
     * Get the customer id.
     *
     * @return list with the customer id position, empty if there is no customer id
     */
    @Override
    public List<Position> getLocation() {
            // A new list is built on each call, so changes to the static id show up on the next
            // call.
            return getCustomerId();
    }

    /**
     *
     *
     * @return customerid
     */
    private List<Position> getCustomerId() {

        List<Position> positions = new ArrayList<>();
        // Read from the static field at call time rather than cached in onCreate.
        String customerId = LocationManagerSelvaVex.CUSTOMER_ID;

        Timber.i("CustomerIdFinder customerId=" + customerId);
        // An empty id yields an empty list; the field must not be null, or isEmpty throws.
        if (!customerId.isEmpty()) {
            Position position = new CustomerIdPosition(customerId);
            positions.add(position);
        }
        return positions;
    }


}
