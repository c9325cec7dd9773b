/*
 * Wraps a PlacesResponse as the body of a Foursquare reply, extending TBResponse so whatever that
 * base type carries is read alongside the venue list.
 */
package co.ralbelix.driver.data.entities.responses.Foursquare;

import co.ralbelix.common.data.entities.responses.TBResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Response from Foursquare api
 */
public class PlacesResults extends TBResponse {
    /**
     * Gson fills this from the JSON key "response"; it has no initializer, so it stays null when
     * that key is absent.
     */
    @SerializedName("response")
    private PlacesResponse placesResponse;

    public PlacesResponse getPlacesResponse() {
        return placesResponse;
    }

    public void setPlacesResponse(PlacesResponse placesResponse) {
        this.placesResponse = placesResponse;
    }
}
