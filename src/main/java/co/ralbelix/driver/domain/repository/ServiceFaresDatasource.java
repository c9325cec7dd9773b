package co.ralbelix.driver.domain.repository;

import java.util.HashMap;

/**
 * Fares by coordinates, plus ongoing fares with one key and value pair.
 */
public interface ServiceFaresDatasource {

    void getFaresFromLatLngToLatLng(String id, double startLat, double startLng, double endLat, double endLng, HashMap<String, String> options);

    /**
     * Passes a single extra key and value alongside the ongoing id.
     */
    void getOngoingFares(String ongoing, String key1, String value1);

}
