package de.norlevex.locationlibrary.finder;

import de.norlevex.locationlibrary.model.Position;

import java.util.List;

/**
 *  -Location Finder Callback
 */
public interface LocationFinderCallback {

    /**
     * Handle Location changes
     *
     * @param iLocation positions.
     */
    void locationsUpdate(List<Position> iLocation);
}
