/*
 * Mutable holder of a route as a list of LatLng; the getter returns the stored list itself, not a
 * copy.
 */
package co.ralbelix.common.domain.models;

import co.ralbelix.common.domain.models.Location.LatLng;

import java.util.ArrayList;

/**
 * A driving route as the ordered points of its polyline; null when no route was found.
 */
public class Directions {

    private ArrayList<LatLng> route;

    public ArrayList<LatLng> getRoute() {
        return route;
    }

    public void setRoute(ArrayList<LatLng> route) {
        this.route = route;
    }
}
