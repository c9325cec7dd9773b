/*
 * Updates a vehicle using a type string and a map of string options.
 */
package co.ralbelix.driver.domain.repository;

import java.util.HashMap;

public interface VehiclesDataSource {

    void updateVehicle(String type, HashMap<String, String> options);

}
