/*
 * Supplies extra charges, cached in ExtraChargesDataStatic. onExecute registers the subscriber,
 * then either posts the cached value and unregisters or asks the data source for extra charges.
 * The subscriber listens for the general Resources event rather than a dedicated extra-charges
 * type. It pulls the extra charges out of that event, caches them and posts what the cache then
 * returns.
 */
package co.ralbelix.driver.domain.interactors.Resources;

import co.ralbelix.driver.data.repository_cached.resources.extra_charges.ExtraChargesDataStatic;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.Resources.ResourceExtraCharges;
import co.ralbelix.driver.domain.models.Resources.Resources;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import com.squareup.otto.Subscribe;

public class GetExtraChargesUseCase extends BaseUseCase implements CachedDataManager<ResourceExtraCharges> {
    private ResourcesDataSource resourcesDataSource;

    public GetExtraChargesUseCase(ResourcesDataSource resourcesDataSource) {
        this.resourcesDataSource = resourcesDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object(){
            // A Resources event without extra charges answers another resources request and is
            // ignored.
            @Subscribe
            public void onResourceExtraChargesResponse(Resources resources)
            {   if (resources.getExtraCharges() == null) {
                    return;
                }
                setCachedData(resources.getExtraCharges());
                post(getCachedData());
                // Unregistering only after a Resources event that carries extra charges keeps the
                // subscriber listening through unrelated Resources events.
                unregister();
            }

            @Subscribe
            public void onResourceExtraChargesError(ResourcesError error)
            {
                // A ResourcesError is relayed without checking which request caused it, and it
                // ends this subscription too.
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();

        if(this.hasCachedData())
        {
            post(getCachedData());
            unregister();

        }
        else
        {
            resourcesDataSource.getExtraCharges();
        }
    }

    @Override
    public void setCachedData(ResourceExtraCharges extraCharges) {
        ExtraChargesDataStatic.getInstance().setExtraCharges(extraCharges);
    }

    @Override
    public ResourceExtraCharges getCachedData() {
        return ExtraChargesDataStatic.getInstance().getExtraCharges();
    }

    @Override
    public boolean hasCachedData() {
        return ExtraChargesDataStatic.getInstance().hasExtraCharges();
    }
}
