/*
 * Sends a batch of cached locations for the driver identified by driverId.
 */
package co.ralbelix.driver.domain.repository;

import co.ralbelix.driver.data.entities.responses.HelperCachedLocations;

public interface SendCachedLocationsDataSource {
    void sendCachedLocations(String driverId, HelperCachedLocations cachedLocations);
}
