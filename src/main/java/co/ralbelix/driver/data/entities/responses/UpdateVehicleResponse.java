/*
 * Adds the vehicle list to the driver response; it is null when vehicles is absent.
 */
package co.ralbelix.driver.data.entities.responses;

import java.util.List;

public class UpdateVehicleResponse extends DriverResponse {

    private List<Vehicle> vehicles;

    public List<Vehicle> getVehicles() {
        return vehicles;
    }
}
