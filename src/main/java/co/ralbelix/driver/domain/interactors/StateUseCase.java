/*
 * Fetches the state of a booking at a given position and relays it. onExecute registers the
 * subscriber, then calls getStateDetails with idBooking, position and params. The State result or
 * a StateError is re-posted with post, and the subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.domain.repository.StateDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class StateUseCase extends BaseUseCase{

    private String idBooking;
    /**
     * Handed to the data source as the LatLng object; there is no null check here, so a missing
     * position is left to getStateDetails.
     */
    private LatLng position;
    private HashMap<String, String> params;
    private StateDataSource dataSource;

    public StateUseCase(String idBooking,
                        LatLng position,
                        HashMap<String, String> params,
                        StateDataSource dataSource) {
        this.idBooking = idBooking;
        this.position = position;
        this.params = params;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onStateDetailsResponse(State state) {
                post(state);
                unregister();
            }

            @Subscribe
            public void onStateDetailsError(StateError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // Subscribe first so the handlers are active before the request can answer.
        registerUseCaseSubscriber();
        dataSource.getStateDetails(idBooking, position, params);
    }
}
