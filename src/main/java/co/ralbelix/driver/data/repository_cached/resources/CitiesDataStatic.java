/*
 * Holds the city resources in memory behind one lazily created shared instance; setCities replaces
 * any earlier value and clear empties the cache.
 */
package co.ralbelix.driver.data.repository_cached.resources;

import co.ralbelix.driver.domain.models.Resources.ResourceCities;
import co.ralbelix.driver.domain.repository.dataCache.CitiesDataCache;

public class CitiesDataStatic implements CitiesDataCache {

    private static CitiesDataStatic INSTANCE = null;

    private ResourceCities resourceCities;

    public static CitiesDataStatic getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CitiesDataStatic();
        }
        return INSTANCE;
    }

    @Override
    public ResourceCities getCities() {
        return resourceCities;
    }

    @Override
    public boolean hasCities() {
        // Only null counts as absent, whatever the stored object contains.
        return resourceCities != null;
    }

    @Override
    public void setCities(ResourceCities resourceCities) {
        this.resourceCities = resourceCities;
    }

    @Override
    public void clear() {
        resourceCities = null;
    }
}
