/*
 * Declares a cache slot for the ResourceServices resource, with read, write, presence check and
 * clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Resources.ResourceServices;

public interface ServicesDataCache {
    ResourceServices getServices();

    void setServices(ResourceServices services);

    boolean hasServices();

    void clear();
}
