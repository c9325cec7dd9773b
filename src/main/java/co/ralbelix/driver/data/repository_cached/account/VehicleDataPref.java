/*
 * Writes a vehicle's product type and color to shared preferences through the shared preferences
 * repository instance, together with two flags derived from the product type.
 */
package co.ralbelix.driver.data.repository_cached.account;

import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.domain.repository.dataCache.VehicleDataCache;

public class VehicleDataPref implements VehicleDataCache {

    @Override
    public void setVehicle(Vehicle vehicle) {
        // A null vehicle throws here before anything is written.
        getPrefs().writeToPreferences("vehicle_product_type", vehicle.getProductType());
        getPrefs().writeToPreferences("vehicle_color_hex", vehicle.getColorHex());
        // The test ignores case, so a product type of "Promo" or "PROMO" sets is_driver_promo true
        // and is_vehicle_bike false; a null type stores false for both flags.
        getPrefs().writeToPreferences("is_driver_promo",
                vehicle.getProductType() != null && vehicle.getProductType().equalsIgnoreCase("promo"));
        getPrefs().writeToPreferences("is_vehicle_bike",
                vehicle.getProductType() != null && vehicle.getProductType().equalsIgnoreCase("bike"));
    }


    @Override
    public Vehicle getVehicle() {
        return null;
    }

    @Override
    public boolean hasVehicle() {
        return false;
    }

    private SharedPrefsDataSource getPrefs() {
        return SharedPrefsRepository.getInstance();
    }

    @Override
    public void clear() {

    }
}
