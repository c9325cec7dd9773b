/*
 * Copies vehicle colour resources into VehicleColor models field by field, with a list overload
 * that maps each element through the single-item method.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.domain.models.Resources.VehicleColor;

import java.util.ArrayList;
import java.util.List;

public class VehicleColorMapper {

    public VehicleColor transform(co.ralbelix.driver.data.entities.responses.Resource.VehicleColor source)
    {
        if(source == null) return null;

        VehicleColor vehicleColor = new VehicleColor();
        vehicleColor.setId(source.getId());
        vehicleColor.setName(source.getName());
        vehicleColor.setHexText(source.getHexText());
        vehicleColor.setHex(source.getHex());

        return vehicleColor;
    }

    public ArrayList<VehicleColor> transform(List<co.ralbelix.driver.data.entities.responses.Resource.VehicleColor> source)
    {
        // A null list gives null, not an empty list.
        if(source == null) return null;

        ArrayList<VehicleColor> vehicleColors = new ArrayList<>();

        for (int i = 0; i < source.size(); i++)
        {
            // Null elements are kept as null entries, so the output size always equals the input
            // size, unlike VoucherFieldMapper, which drops them.
            vehicleColors.add(transform(source.get(i)));
        }

        return vehicleColors;
    }

}
