/*
 * Requests state details for an id at a LatLng, with string options.
 */
package co.ralbelix.driver.domain.repository;

import co.ralbelix.common.domain.models.Location.LatLng;

import java.util.HashMap;

public interface StateDataSource {

    void getStateDetails(String id, LatLng latLng, HashMap<String, String> options);

}
