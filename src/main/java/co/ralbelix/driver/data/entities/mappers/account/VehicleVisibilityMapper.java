/*
 * Copies the current, maximum and minimum visibility radius values from the response into a domain
 * VehicleVisibility, and returns null when there is no response.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.data.entities.responses.VisibilityRadius;
import co.ralbelix.driver.domain.models.Account.VehicleVisibility;

public class VehicleVisibilityMapper {
    public VehicleVisibility transform(VisibilityRadius response) {
        if(response == null) return null;

        VehicleVisibility vehicleVisibility = new VehicleVisibility();
        vehicleVisibility.setCurrent(response.getCurrent());
        vehicleVisibility.setMax(response.getMax());
        vehicleVisibility.setMin(response.getMin());

        return vehicleVisibility;
    }
}
