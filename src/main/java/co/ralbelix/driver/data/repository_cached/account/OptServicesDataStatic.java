/*
 * Caches the list of opt services in memory behind one shared, lazily created instance, and hands
 * back the very list that was stored.
 */
package co.ralbelix.driver.data.repository_cached.account;

import co.ralbelix.driver.domain.models.Account.OptService;
import co.ralbelix.driver.domain.repository.dataCache.OptServicesDataCache;

import java.util.ArrayList;

public class OptServicesDataStatic implements OptServicesDataCache {

    private static OptServicesDataStatic INSTANCE = null;

    private ArrayList<OptService> optServices;

    public static OptServicesDataStatic getInstance(){
        if(INSTANCE == null)
            INSTANCE = new OptServicesDataStatic();

        return INSTANCE;
    }

    @Override
    public void setOptServices(ArrayList<OptService> optServices) {
        this.optServices = optServices;
    }

    @Override
    public ArrayList<OptService> getOptServices() {
        return optServices;
    }

    @Override
    public boolean hasOptServices() {
        // An empty list also gives true, since only null counts as absent; callers that change the
        // returned list change the cached one too.
        return optServices != null;
    }

    @Override
    public void clear() {
        optServices = null;
    }
}
