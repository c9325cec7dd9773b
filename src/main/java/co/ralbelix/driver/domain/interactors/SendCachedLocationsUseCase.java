/*
 * Sends the locations cached for a booking to the data source and relays the result. onExecute
 * registers the Otto subscriber, then hands id_booking and the HelperCachedLocations batch to the
 * data source. A CachedLocationsResponse or CachedLocationsError is re-posted through post, and
 * the subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.data.entities.responses.HelperCachedLocations;
import co.ralbelix.driver.domain.models.CachedLocationsResponse;
import co.ralbelix.driver.domain.models.errors.CachedLocationsError;
import co.ralbelix.driver.domain.repository.SendCachedLocationsDataSource;

import com.squareup.otto.Subscribe;

public class SendCachedLocationsUseCase extends BaseUseCase {

    private String id_booking;
    /**
     * Held by reference and passed through as is; nothing here copies, filters or empties the
     * batch after sending.
     */
    private HelperCachedLocations cachedLocations;
    private SendCachedLocationsDataSource dataSource;

    public SendCachedLocationsUseCase(String id_booking,
                                      HelperCachedLocations cachedLocations,
                                      SendCachedLocationsDataSource dataSource) {
        this.id_booking = id_booking;
        this.cachedLocations = cachedLocations;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onCachedLocationsResponse(CachedLocationsResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onCachedLocationsError(CachedLocationsError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // Subscribing before sendCachedLocations means a reply that comes back quickly still finds
        // a registered handler.
        registerUseCaseSubscriber();

        dataSource.sendCachedLocations(id_booking, cachedLocations);
    }
}
