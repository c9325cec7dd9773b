package co.ralbelix.driver.domain.repository;

import java.util.HashMap;

/**
 * Fares by coordinates, plus the ongoing fare of a booking to a destination.
 */
public interface ServiceFaresDatasource {

    void getFaresFromLatLngToLatLng(String id, double startLat, double startLng, double endLat, double endLng, HashMap<String, String> options);

    /**
     * Passes the destination coordinates alongside the booking id.
     */
    void getOngoingFares(String bookingId, String toLat, String toLng);

}
