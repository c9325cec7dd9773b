/*
 * Holds the current vehicle in memory behind one lazily created shared instance, keeping the whole
 * object rather than only selected fields as the preferences-backed store does.
 */
package co.ralbelix.driver.data.repository_cached.account;

import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.domain.repository.dataCache.VehicleDataCache;

public class VehicleDataStatic implements VehicleDataCache {

    private static VehicleDataStatic INSTANCE = null;

    private Vehicle vehicle;

    public static VehicleDataStatic getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VehicleDataStatic();
        }
        return INSTANCE;
    }

    @Override
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public Vehicle getVehicle() {
        return vehicle;
    }

    @Override
    public boolean hasVehicle() {
        // The field is null after clear or after a null set, so callers run this check before
        // getVehicle.
        return vehicle != null;
    }

    @Override
    public void clear() {
        vehicle = null;
    }
}
