/*
 * Error that also carries a VehicleColor, so a handler can see which color was involved.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.driver.domain.models.Resources.VehicleColor;

public class GetCarWithSelectedColorError extends Error {

    /**
     * Package-private and null until setVehicleColor is called; the error name does not affect it.
     */
    VehicleColor vehicleColor;

    public VehicleColor getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(VehicleColor vehicleColor) {
        this.vehicleColor = vehicleColor;
    }
}
