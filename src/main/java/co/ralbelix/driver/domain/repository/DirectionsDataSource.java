/*
 * Takes a start point and an end point both for directions and for a toll check.
 */
package co.ralbelix.driver.domain.repository;

import co.ralbelix.common.domain.models.Location.LatLng;

public interface DirectionsDataSource {

    void getDirections(LatLng start, LatLng end);

    void checkHasTolls(LatLng start, LatLng end);
}
