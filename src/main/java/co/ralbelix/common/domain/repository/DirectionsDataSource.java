/*
 * Contract for requesting directions between two LatLng points, returning no value.
 */
package co.ralbelix.common.domain.repository;

import co.ralbelix.common.domain.models.Location.LatLng;

public interface DirectionsDataSource {

    void getDirections(LatLng origin, LatLng destination);
}
