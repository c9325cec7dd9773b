/*
 * Root of a directions reply: a status and its routes, which hold legs, which hold steps. Fields
 * have no setters, so only deserialization fills them.
 */
package co.ralbelix.common.data.entities.Directions;

import java.util.ArrayList;
import java.util.List;

/**
 * A Google Directions API reply.
 */
public class DirectionsResults {

    private String status;
    private List<Route> routes = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
