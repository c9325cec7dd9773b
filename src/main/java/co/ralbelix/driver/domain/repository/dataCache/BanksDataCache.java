/*
 * Declares a cache slot for the ResourceBanks list, with read, write, presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Resources.ResourceBanks;

public interface BanksDataCache {
    ResourceBanks getBanks();

    void setBanks(ResourceBanks banks);

    boolean hasBanks();

    void clear();
}
