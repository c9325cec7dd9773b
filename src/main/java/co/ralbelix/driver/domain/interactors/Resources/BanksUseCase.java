/*
 * Loads the bank list with a cache in front of it. onExecute registers the subscriber; if
 * BanksDataStatic already holds banks, it posts those and unregisters at once, and otherwise it
 * asks the data source. The subscriber stores the received ResourceBanks in the cache before
 * posting it. An error is posted without touching the cache, so a later run asks the data source
 * again.
 */
package co.ralbelix.driver.domain.interactors.Resources;

import co.ralbelix.driver.data.repository_cached.resources.BanksDataStatic;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.Resources.ResourceBanks;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import com.squareup.otto.Subscribe;

public class BanksUseCase extends BaseUseCase implements  CachedDataManager<ResourceBanks>{

    private ResourcesDataSource dataSource;


    public BanksUseCase(ResourcesDataSource dataSource) {
        this.dataSource=dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object(){


            @Subscribe
            public void onBanksReceived(ResourceBanks banks)
            {
                // Storing before posting means later executions are answered from BanksDataStatic
                // without another data source call.
                setCachedData(banks);
                post(banks);
                unregister();
            }

            @Subscribe
            public void onBanksError(ResourcesError error)
            {
                post(error);
                unregister();
            }

        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();

        // The subscriber was registered even on a cache hit, so it must be unregistered right
        // after the cached post.
        if(hasCachedData())
        {
            post(getCachedData());
            unregister();
        }
        else
        {
            dataSource.getBanks();
        }
    }

    @Override
    public void setCachedData(ResourceBanks data) {
        BanksDataStatic.getInstance().setBanks(data);
    }

    @Override
    public ResourceBanks getCachedData() {
        return BanksDataStatic.getInstance().getBanks();
    }

    @Override
    public boolean hasCachedData() {
        return BanksDataStatic.getInstance().hasBanks();
    }
}
