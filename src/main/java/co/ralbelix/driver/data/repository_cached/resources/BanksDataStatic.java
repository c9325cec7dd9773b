/*
 * Keeps the bank resources in memory; the private constructor makes getInstance the only way to
 * obtain the store, so all callers share one copy.
 */
package co.ralbelix.driver.data.repository_cached.resources;

import co.ralbelix.driver.domain.models.Resources.ResourceBanks;
import co.ralbelix.driver.domain.repository.dataCache.BanksDataCache;

public class BanksDataStatic implements BanksDataCache {

    private static BanksDataStatic INSTANCE = null;

    private ResourceBanks resourceBanks;

    public static BanksDataStatic getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BanksDataStatic();
        }
        return INSTANCE;
    }

    private BanksDataStatic() {}

    @Override
    public void setBanks(ResourceBanks resourceBanks) {
        this.resourceBanks = resourceBanks;
    }

    @Override
    public ResourceBanks getBanks() {
        return resourceBanks;
    }

    @Override
    public boolean hasBanks() {
        // Any non-null value counts, so setBanks(null) and clear both make this false.
        return this.resourceBanks != null;
    }

    @Override
    public void clear() {
        resourceBanks = null;
    }
}
