/*
 * Looks up places around a point, with the radius and limit passed as strings.
 */
package co.ralbelix.driver.domain.repository;

public interface FoursquarePlacesDataSource {

    void makeCall(Double lat, Double lng, String intent, String radius, String limit, String query);

}
