/*
 * Searches for Foursquare places near a point and relays the result on the bus. Unlike the other
 * use cases in this package, it extends UseCase directly, and its listener ends with
 * unregisterUseCaseSubscriber rather than unregister. onExecute registers the listener and then
 * hands every constructor argument except the data source to makeCall, in the same order.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.interactors.UseCase;
import co.ralbelix.driver.domain.models.FoursquarePlacesFromSearchResponse;
import co.ralbelix.driver.domain.models.errors.FoursquarePlacesFromSearchError;
import co.ralbelix.driver.domain.repository.FoursquarePlacesDataSource;

import com.squareup.otto.Subscribe;

public class GetFoursquarePlacesUseCase extends UseCase {

    /**
     * Coordinates are kept as boxed Doubles and forwarded without any check in this class.
     */
    private Double lat;
    private Double lng;
    private String distance_threshold;
    private String query;
    private final FoursquarePlacesDataSource mDataSource;
    private String client_id="";
    private String client_secret="";

    public GetFoursquarePlacesUseCase(FoursquarePlacesDataSource dataSource, Double lat, Double lng, String distance_threshold, String query,String client_id, String client_secret) {
        this.lat = lat;
        this.lng = lng;
        this.distance_threshold = distance_threshold;
        this.client_id=client_id;
        this.client_secret=client_secret;
        this.mDataSource = dataSource;
        this.query = query;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onFoursquarePlacesFromSearchResponse(FoursquarePlacesFromSearchResponse response) {

                post(response);
                unregisterUseCaseSubscriber();
            }

            @Subscribe
            public void onFoursquarePlacesFromSearchError(FoursquarePlacesFromSearchError error) {
                post(error);
                unregisterUseCaseSubscriber();
            }
        };
    }

    @Override
    protected void onExecute() {
        // The listener goes on the bus before makeCall, so a reply posted during that call is
        // still caught.
        registerUseCaseSubscriber();
        mDataSource.makeCall(lat, lng, distance_threshold, query, client_id,client_secret);
    }
}
