/*
 * Wraps a list of service name strings in a ResourceServices holder, delegating the list
 * conversion to DriverServiceMapper.transformFromResources.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import co.ralbelix.driver.data.entities.mappers.account.DriverServiceMapper;
import co.ralbelix.driver.domain.models.Resources.ResourceServices;

import java.util.List;

public class ServiceMapper {

    public ResourceServices transform(List<String> entityList) {
        ResourceServices resourceServices = new ResourceServices();

        // A null list yields an empty holder with no services set, not null, unlike the other list
        // mappers here.
        if (entityList == null) {
            return resourceServices;
        }

        DriverServiceMapper serviceMapper = new DriverServiceMapper();
        resourceServices.setServices(serviceMapper.transformFromResources(entityList));

        return resourceServices;
    }
}
