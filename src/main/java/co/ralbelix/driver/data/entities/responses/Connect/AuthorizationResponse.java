/*
 * Adds a city list to the password-grant token response, so one object carries the token,
 * settings, zones and cities.
 */
package co.ralbelix.driver.data.entities.responses.Connect;

import co.ralbelix.driver.data.entities.responses.Resource.City;

import java.util.List;

/**
 * The /oauth2/token response: the token plus the blocks asked for in "embed" (settings, and
 * heatmap zones or cities). A block that was not embedded stays null.
 */
public class AuthorizationResponse extends OwnerPasswordResponse {

    /**
     * Reads the JSON key cities as a list of id and name pairs.
     */
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
