/*
 * Maps response city entries to domain City objects carrying id and name, and wraps a mapped list
 * in a ResourceCities holder. The list overload calls the single-item transform per element, so a
 * null element yields null and is left out.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import co.ralbelix.driver.domain.models.Resources.City;
import co.ralbelix.driver.domain.models.Resources.ResourceCities;

import java.util.ArrayList;
import java.util.List;

public class CitiesMapper {

    public CitiesMapper(){}

    public City transform(co.ralbelix.driver.data.entities.responses.Resource.City entity) {
        if (entity == null) {
            return null;
        }

        City city = new City();
        city.setId(entity.getId());
        city.setName(entity.getName());

        return city;
    }

    public ResourceCities transform(List<co.ralbelix.driver.data.entities.responses.Resource.City> entityList) {
        ResourceCities resourceCities = new ResourceCities();

        // A null list returns null rather than the empty holder built just above, so callers must
        // handle null.
        if (entityList == null) {
            return null;
        }

        ArrayList<City> cityList = new ArrayList<>();

        for (int i=0; i<entityList.size();i++) {
            City city = transform(entityList.get(i));
            if (city!=null)
                cityList.add(city);
        }
        resourceCities.setCities(cityList);
        return resourceCities;
    }
}
