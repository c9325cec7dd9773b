/*
 * Declares a cache slot for the ResourceCities resource, with read, write, presence check and
 * clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Resources.ResourceCities;

public interface CitiesDataCache {
    ResourceCities getCities();

    void setCities(ResourceCities cities);

    boolean hasCities();

    void clear();
}
