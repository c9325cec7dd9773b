/*
 * Supplies vehicle services and driver languages together, caching them in two separate stores,
 * ServicesDataStatic and LanguagesDataStatic. onExecute registers the subscriber. It then either
 * rebuilds a Resources object from both stores and posts it, or requests resources for the stored
 * locale with both lists embedded. The subscriber splits the received Resources between the two
 * stores and posts the event itself.
 */
package co.ralbelix.driver.domain.interactors.Resources;

import co.ralbelix.driver.data.repository_cached.resources.LanguagesDataStatic;
import co.ralbelix.driver.data.repository_cached.resources.ServicesDataStatic;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.Resources.Resources;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GetServicesAndLanguagesUseCase extends BaseUseCase implements CachedDataManager<Resources>{
    private String locale;
    private ResourcesDataSource dataSource;

    public GetServicesAndLanguagesUseCase(String locale, ResourcesDataSource dataSource) {
        this.locale = locale;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object(){
            @Subscribe
            public void onResourcesResponse(Resources resources)
            {
                setCachedData(resources);
                post(resources);
                unregister();
            }

            @Subscribe
            public void onResourcesError(ResourcesError error)
            {
                post(error);
                unregister();
            }

        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        if(hasCachedData())
        {
            post(getCachedData());
            unregister();
        }
        else
        {
            // The request map carries the locale and an embed list naming the two parts this use
            // case caches; the locale plays no part in the cache check.
            HashMap<String,String> values = new HashMap<>();
            values.put("locale",locale);

            String embed="driver_languages,vehicle_services";
            values.put("embed",embed);
            dataSource.getResources(values);
        }
    }

    @Override
    public void setCachedData(Resources data) {
        ServicesDataStatic.getInstance().setServices(data.getServices());
        LanguagesDataStatic.getInstance().setLanguages(data.getLanguages());
    }

    @Override
    public Resources getCachedData() {
        // Only services and languages are set on this freshly built Resources.
        Resources resources=new Resources();
        resources.setServices(ServicesDataStatic.getInstance().getServices());
        resources.setLanguages(LanguagesDataStatic.getInstance().getLanguages());
        return resources;
    }

    @Override
    public boolean hasCachedData() {
        // Both stores must hold data; if only one does, the whole Resources is requested again.
        return LanguagesDataStatic.getInstance().hasLanguages() && ServicesDataStatic.getInstance().hasServices();
    }
}
