/*
 * Supplies the city list, serving it from CitiesDataStatic when that holds cities and otherwise
 * requesting it from the resources data source. onExecute registers the subscriber first. On a
 * cache hit it posts the cached cities and unregisters. On a miss the subscriber later caches the
 * ResourceCities it receives, posts it and unregisters. A ResourcesError is passed on and leaves
 * the cache as it was.
 */
package co.ralbelix.driver.domain.interactors.Resources;

import co.ralbelix.driver.data.repository_cached.resources.CitiesDataStatic;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.Resources.ResourceCities;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import com.squareup.otto.Subscribe;

public class GetCitiesUseCase extends BaseUseCase implements CachedDataManager<ResourceCities> {
    private ResourcesDataSource resourcesDataSource;

    public GetCitiesUseCase(ResourcesDataSource resourcesDataSource) {
        this.resourcesDataSource = resourcesDataSource;
    }


    @Override
    public Object setSubscriber() {
        return new Object() {

            @Subscribe
            public void onResourceCities(ResourceCities cities) {
                setCachedData(cities);
                // Posts what getCachedData returns rather than the event itself, so listeners get
                // whatever CitiesDataStatic holds after the store.
                post(getCachedData());
                unregister();
            }

            @Subscribe
            public void onResourceCitiesError(ResourcesError error) {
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
            resourcesDataSource.getCities();
        }

    }

    @Override
    public void setCachedData(ResourceCities cities) {
        CitiesDataStatic.getInstance().setCities(cities);
    }

    @Override
    public ResourceCities getCachedData() {
        return CitiesDataStatic.getInstance().getCities();
    }

    @Override
    public boolean hasCachedData() {
        return CitiesDataStatic.getInstance().hasCities();
    }
}
