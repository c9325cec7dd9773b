/*
 * Serializable holder for a list of VehicleColor entries. The list is null until set and is
 * returned without copying.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceVehicleColors implements Serializable {

    private ArrayList<VehicleColor> colors;

    public ArrayList<VehicleColor> getColors() {
        return colors;
    }

    public void setColors(ArrayList<VehicleColor> colors) {
        this.colors = colors;
    }
}
