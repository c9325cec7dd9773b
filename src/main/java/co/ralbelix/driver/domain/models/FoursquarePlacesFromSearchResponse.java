package co.ralbelix.driver.domain.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class used for holding response when looking for locations by term
 */
public class FoursquarePlacesFromSearchResponse implements Serializable {
    /**
     * Locations found for a search term; the list may be null until it is set.
     */
    private ArrayList<TaxibeatLocation> placesList;

    public ArrayList<TaxibeatLocation> getPlacesList() {
        return placesList;
    }

    public void setPlacesList(ArrayList<TaxibeatLocation> placesList) {
        this.placesList = placesList;
    }
}
