/*
 * Declares a cache slot holding an ArrayList of OptService entries, offering read, write, a
 * presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Account.OptService;

import java.util.ArrayList;

public interface OptServicesDataCache {
    ArrayList<OptService> getOptServices();

    void setOptServices(ArrayList<OptService> optServices);

    boolean hasOptServices();

    void clear();
}
