/*
 * Converts vehicle responses into domain Vehicle models, one at a time or as a list. Product,
 * color, model and properties are nested blocks that are read only when present, and their fields
 * stay unset otherwise. Plates, selection and verification are copied in every case. The
 * visibility radius is handed to VehicleVisibilityMapper.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.domain.models.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class VehicleMapper {
    public Vehicle transform(co.ralbelix.driver.data.entities.responses.Vehicle response) {
        if(response == null) return null;

        Vehicle vehicle = new Vehicle();

        vehicle.setId(response.getIdVehicle());

        if(response.getProduct()!= null) {
            vehicle.setProductId(response.getProduct().getId());
            vehicle.setProductType(response.getProduct().getType());
            vehicle.setProductLabel(response.getProduct().getLabel());
        }

        if(response.getColor()!= null) {
            vehicle.setColorId(response.getColor().getId());
            vehicle.setColorHex(response.getColor().getHex());
            vehicle.setColorHexText(response.getColor().getHexText());
            vehicle.setColorName(response.getColor().getName());
            vehicle.setColorNameTranslated(response.getColor().getNameTranslate());
        }

        if(response.getModel()!= null) {
            vehicle.setModelId(response.getModel().getId());
            vehicle.setModelName(response.getModel().getName());
            vehicle.setModelYear(response.getModel().getYear());
            vehicle.setCarLogo(response.getModel().getLogo());
        }

        vehicle.setPlates(response.getPlatesNo());

        if(response.getProperties()!= null) {
            vehicle.setPropertyOwnership(response.getProperties().getOwnership());

            // The wifi enabled state and password are copied only when the properties carry a wifi
            // block.
            if(response.getProperties().getWifi()!= null) {
                vehicle.setPropertyWifiEnabled(response.getProperties().getWifi().getEnabled());
                vehicle.setPropertyWifiPassword(response.getProperties().getWifi().getPassword());
            }

            // Visibility is set whenever properties exist, and it is null when the properties have
            // no visibility radius.
            vehicle.setPropertyVisibility(new VehicleVisibilityMapper().transform(response.getProperties().getVisibilityRadius()));
        }

        vehicle.setSelected(response.isSelected());
        vehicle.setVerified(response.isVerified());

        return vehicle;
    }

    /**
     * Returns null for a null list and skips null vehicles. For example, an input of three entries
     * with one null yields a list of two.
     */
    public ArrayList<Vehicle> transform(List<co.ralbelix.driver.data.entities.responses.Vehicle> response) {
        if(response == null) return null;

        ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();

        for (int i = 0; i < response.size(); i++){
            Vehicle vehicle = transform(response.get(i));
            if(vehicle == null) continue;

            vehicles.add(vehicle);
        }

        return vehicles;
    }
}
