/*
 * Holds the route points and a tolls flag; the route list is stored as passed in, not copied.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.Location.LatLng;

import java.util.ArrayList;

/**
 * A driving route as the ordered points of its polyline, and whether it passes through tolls.
 */
public class RouteDirections {

    private ArrayList<LatLng> route;
    /**
     * tolls defaults to false when it is never set.
     */
    private boolean tolls;

    public void setRoute(ArrayList<LatLng> route) {
        this.route = route;
    }

    public boolean isTolls() {
        return tolls;
    }

    public void setTolls(boolean tolls) {
        this.tolls = tolls;
    }
}
