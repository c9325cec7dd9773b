/*
 * Holds the FoursquarePlaceRaw venues parsed from a places reply inside PlacesResults.
 */
package co.ralbelix.driver.data.entities.responses.Foursquare;

import co.ralbelix.common.data.entities.responses.places.foursquare.FoursquarePlaceRaw;

import java.util.ArrayList;

/**
 * Response body from api
 */
public class PlacesResponse {
    private ArrayList<FoursquarePlaceRaw> venues;

    /**
     * The list starts empty, so getVenues returns an empty list rather than null until a setter
     * changes it.
     */
    public PlacesResponse() {
        venues = new ArrayList<>();
    }

    public ArrayList<FoursquarePlaceRaw> getVenues() {
        return venues;
    }

    /**
     * Stores the given reference directly, so passing null makes getVenues return null.
     */
    public void setVenues(ArrayList<FoursquarePlaceRaw> venues) {
        this.venues = venues;
    }
}
