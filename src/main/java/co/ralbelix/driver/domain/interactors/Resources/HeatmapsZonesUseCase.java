/*
 * Fetches heatmap zone settings with no caching. onExecute registers the subscriber, then passes
 * the caller's map to getHeatmapsZones. The subscriber relays the first HeatmapsSettings or
 * HeatmapsError event it gets and unregisters.
 */
package co.ralbelix.driver.domain.interactors.Resources;

import co.ralbelix.common.domain.models.HeatmapsSettings;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.errors.HeatmapsError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class HeatmapsZonesUseCase extends BaseUseCase {
    /**
     * Passed as given to the data source on each execution.
     */
    private HashMap<String, String> mapValues;
    private ResourcesDataSource resourcesDataSource;


    public HeatmapsZonesUseCase(HashMap<String, String> mapValues, ResourcesDataSource resourcesDataSource) {
        this.mapValues = mapValues;
        this.resourcesDataSource = resourcesDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onResourceHeatmapZones(HeatmapsSettings heatmapsSettings) {
                post(heatmapsSettings);
                unregister();
            }

            @Subscribe
            public void onResourceHeatmapZonesError(HeatmapsError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // Registering before the request lets a reply posted during getHeatmapsZones still reach
        // the subscriber.
        registerUseCaseSubscriber();
        resourcesDataSource.getHeatmapsZones(mapValues);
    }
}
