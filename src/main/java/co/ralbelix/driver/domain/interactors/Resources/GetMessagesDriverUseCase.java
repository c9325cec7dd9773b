/*
 * Supplies driver messages, cached in MessagesDriverDataStatic. onExecute registers the
 * subscriber. If messages are cached it posts them and unregisters; otherwise it passes the
 * caller's values map to getMessagesDriver. The subscriber listens for the general Resources
 * event, takes its driver messages, stores them and posts what the cache returns, so later
 * executions skip the data source.
 */
package co.ralbelix.driver.domain.interactors.Resources;

import co.ralbelix.driver.data.repository_cached.resources.MessagesDriverDataStatic;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.Resources.ResourceMessagesDriver;
import co.ralbelix.driver.domain.models.Resources.Resources;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GetMessagesDriverUseCase extends BaseUseCase implements CachedDataManager<ResourceMessagesDriver> {
    /**
     * Request parameters handed unchanged to the data source. They play no part in the cache
     * check, so a cache hit is returned whatever these values are.
     */
    private HashMap<String, String> values;
    private ResourcesDataSource resourcesDataSource;


    public GetMessagesDriverUseCase(HashMap<String, String> values, ResourcesDataSource resourcesDataSource) {
        this.values = values;
        this.resourcesDataSource = resourcesDataSource;
    }


    @Override
    public Object setSubscriber() {
        return new Object(){
            // A Resources event without driver messages answers another resources request and is
            // ignored.
            @Subscribe
            public void onResourceMessagesDriver(Resources resources)
            {   if (resources.getMessagesDriver() == null) {
                    return;
                }
                setCachedData(resources.getMessagesDriver());
                post(getCachedData());
                // Unregistration waits for a Resources event that carries driver messages; other
                // Resources events leave the subscriber registered.
                unregister();
            }

            @Subscribe
            public void onResourceMessagesDriverError(ResourcesError error)
            {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();

        if (this.hasCachedData()) {
            post(getCachedData());
            unregister();

        } else {
            resourcesDataSource.getMessagesDriver(values);
        }
    }

    @Override
    public void setCachedData(ResourceMessagesDriver messagesDriver) {
        MessagesDriverDataStatic.getInstance().setMessagesDriver(messagesDriver);
    }

    @Override
    public ResourceMessagesDriver getCachedData() {
        return MessagesDriverDataStatic.getInstance().getMessagesDriver();
    }

    @Override
    public boolean hasCachedData() {
        return MessagesDriverDataStatic.getInstance().hasMessagesDriver();
    }
}
