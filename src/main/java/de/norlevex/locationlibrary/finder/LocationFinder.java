package de.norlevex.locationlibrary.finder;

import de.norlevex.locationlibrary.manager.LocationManager;
import de.norlevex.locationlibrary.model.Position;

import java.util.List;

/**
 * -Interface /Base class for all location finder.
 */
public interface LocationFinder {

    /**
     * initialize
     *
     * @param iLocationManager reference to LocationManager
     */
    void onCreate(LocationManager iLocationManager);

    /**
     * stop it
     */
    void onStop();

    /**
     * start it
     */
    void onResume();

    /**
     * destroy it
     */
    void onDestroy();

    /**
     * Handle the connect or changing event for a locations
     *
     * @return  the last known location
     */
    List<Position> getLocation();
}
