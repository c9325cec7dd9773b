package co.ralbelix.driver.data.entities.responses.Foursquare;

import java.util.ArrayList;

/**
 * Response body from api
 */
public class PlacesResponse {
    /**
     * Starts as an empty list so callers can iterate without a null check, but setVenues can
     * replace it with null.
     */
    private ArrayList<FoursquarePlace> venues;

    public PlacesResponse() {
        venues = new ArrayList<>();
    }

    public ArrayList<FoursquarePlace> getVenues() {
        return venues;
    }

    public void setVenues(ArrayList<FoursquarePlace> venues) {
        this.venues = venues;
    }
}
