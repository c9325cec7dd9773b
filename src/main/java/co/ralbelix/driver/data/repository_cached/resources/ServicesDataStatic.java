/*
 * Stores service resources in memory; the private constructor leaves getInstance as the only
 * source of the store, so every caller shares one cached value.
 */
package co.ralbelix.driver.data.repository_cached.resources;

import co.ralbelix.driver.domain.models.Resources.ResourceServices;
import co.ralbelix.driver.domain.repository.dataCache.ServicesDataCache;

public class ServicesDataStatic implements ServicesDataCache {

    private static ServicesDataStatic INSTANCE = null;

    private ResourceServices services;

    public static ServicesDataStatic getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new ServicesDataStatic();
        }

        return INSTANCE;

    }

    private ServicesDataStatic() {}

    @Override
    public void setServices(ResourceServices resourceServices) {
        this.services = resourceServices;
    }

    @Override
    public ResourceServices getServices() {
        return services;
    }

    @Override
    public boolean hasServices() {
        // setServices(null) leaves this false just as clear does, since only the reference is
        // checked.
        return services != null;
    }

    @Override
    public void clear() {
        services = null;
    }
}
