/*
 * Requests fares between two lat/lng points given as doubles, plus string options.
 */
package co.ralbelix.driver.domain.repository;

import java.util.HashMap;

public interface CalculateFaresDataSource {

    void getFaresFromLatLngToLatLng(String id, double startLat, double startLng, double endLat, double endLng, HashMap<String, String> options);

}
