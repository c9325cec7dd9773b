/*
 * Requests directions between two points fixed at construction and relays the single outcome.
 * onExecute registers the subscriber from setSubscriber and then calls the data source. Whichever
 * Directions or DirectionsError event arrives is re-posted through post, and the subscriber is
 * then unregistered.
 */
package co.ralbelix.common.domain.interactors;

import co.ralbelix.common.domain.models.Directions;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.errors.DirectionsError;
import co.ralbelix.common.domain.repository.DirectionsDataSource;

import com.squareup.otto.Subscribe;

public class DirectionsUseCase extends UseCase {

    private DirectionsDataSource mDataSource;
    private LatLng from, to;

    public DirectionsUseCase(DirectionsDataSource dataSource, LatLng from, LatLng to){
        this.mDataSource = dataSource;
        this.from = from;
        this.to = to;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {

            @Subscribe
            public void onDirectionsResponse(Directions directions){
                post(directions);
                unregisterUseCaseSubscriber();
            }

            @Subscribe
            public void onDirectionsFailure(DirectionsError e){
                post(e);
                unregisterUseCaseSubscriber();
            }

        };
    }

    @Override
    public void onExecute() {
        // Registering first means a reply that the data source delivers during getDirections still
        // finds a listener.
        registerUseCaseSubscriber();
        mDataSource.getDirections(from, to);
    }

}
