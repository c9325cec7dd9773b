/*
 * Declares a cache slot for the driver's Vehicle, with read, write, presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Vehicle;

public interface VehicleDataCache {
    Vehicle getVehicle();

    void setVehicle(Vehicle vehicle);

    boolean hasVehicle();

    void clear();
}
