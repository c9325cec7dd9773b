/*
 * Asks the version-2 API for a driver's current state at a location and posts either the
 * StateMapper result or a StateError on the REST bus. A single lazily created instance holds the
 * client. getStateDetails returns immediately, and the callback decides which event to post.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.driver.data.clients.StateDetailsClient;
import co.ralbelix.driver.data.entities.mappers.StateMapper;
import co.ralbelix.driver.data.entities.responses.State.StateDetailsResponse;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.domain.repository.StateDataSource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @fileoverview State details repository
 */
public class StateDetailsRepository implements StateDataSource {

    private final StateDetailsClient client;
    private static StateDetailsRepository INSTANCE;

    public static StateDetailsRepository getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new StateDetailsRepository();
        }
        return INSTANCE;
    }
    private StateDetailsRepository() {
        client = RestClient.setApiVersion2().create(StateDetailsClient.class);
    }

    @Override
    public void getStateDetails(String driverId, LatLng latLng, HashMap<String, String> customOptions) {
        // The coordinates become strings by concatenation, which uses Double.toString, so a
        // latitude of 37.98 is sent as "37.98". latLng must be non-null, or this line throws
        // before any request is made.
        client.getStateDetails(driverId, latLng.getLatitude()+"", latLng.getLongitude()+"", customOptions, new Callback<StateDetailsResponse>() {

            @Override
            public void success(StateDetailsResponse stateDetailsResponse, Response response) {
                // A successful call with a null body is never passed to the mapper. Instead it is
                // posted as a StateError named _NETWORK_ERROR_ with type 0.
                if(stateDetailsResponse == null) {
                    StateError stateError = new StateError();
                    stateError.setName("_NETWORK_ERROR_");
                    stateError.setType(0);
                    BusProvider.getRestBusInstance().post(stateError);

                } else {
                    BusProvider.getRestBusInstance().post(new StateMapper().transform(stateDetailsResponse));
                }

            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new StateError(), error));
            }
        });
    }
}
