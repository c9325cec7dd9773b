/*
 * Requests surge data with zones from the surges data source, passing the caller's parameter map
 * unchanged, and relays the outcome on the bus. The listener re-posts SurgesWithZones or
 * GetSurgesError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.GetSurgesError;
import co.ralbelix.driver.domain.models.surges.SurgesWithZones;
import co.ralbelix.driver.domain.repository.SurgesDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GetSurgesUseCase extends BaseUseCase {

    private HashMap<String, String> mapValues;
    private SurgesDataSource dataSource;

    public GetSurgesUseCase(HashMap<String, String> mapValues, SurgesDataSource dataSource) {

        this.mapValues = mapValues;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onGetSurgesResponse(SurgesWithZones response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onGetSurgesError(GetSurgesError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // The listener must be on the bus before getSurges runs, or a reply posted during that
        // call would be lost.
        registerUseCaseSubscriber();
        dataSource.getSurges(mapValues);
    }
}
