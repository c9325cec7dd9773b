/*
 * Loads state details from a caller-supplied URL and posts the mapped States or a StateError on
 * the REST bus. getInstance builds a new repository, and with it a new client, on every call, so
 * the instance reflects only the most recent URL. A null response body and a null mapper result
 * both end in postStateError.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.StateDynamicDetailsClient;
import co.ralbelix.driver.data.entities.mappers.StateMapper;
import co.ralbelix.driver.data.entities.responses.State.StateDetailsResponse;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.domain.repository.StateDynamicDataSource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @fileoverview State details repository extended
 */
public class StateDynamicDetailsRepository implements StateDynamicDataSource {

    private final StateDynamicDetailsClient client;
    private static StateDynamicDetailsRepository INSTANCE;

    /**
     * Returns the new instance and also overwrites the static field; no earlier instance is
     * reused.
     */
    public static StateDynamicDataSource getInstance(String url) {
        INSTANCE = new StateDynamicDetailsRepository(url);
        return INSTANCE;
    }

    private StateDynamicDetailsRepository(String url) {
        client = RestClient.getCustomHeaderRedirect(url).create(StateDynamicDetailsClient.class);
    }

    @Override
    public void getStateDetails(HashMap<String, String> customOptions) {
        // Only the custom options are sent; the endpoint comes from the URL bound in the
        // constructor.
        client.getStateDetails(customOptions, new Callback<StateDetailsResponse>() {

            @Override
            public void success(StateDetailsResponse stateDetailsResponse, Response response) {
                if(stateDetailsResponse == null) {
                    postStateError();
                } else {
                    States states = new StateMapper().transform(stateDetailsResponse);
                    // This check keeps a null mapping result from being posted as an event; it is
                    // reported as the network error instead.
                    if(states == null) {
                        postStateError();
                    }else {
                        BusProvider.getRestBusInstance().post(states);

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new StateError(), error));
            }
        });
    }

    /**
     * Builds the same event that StateDetailsRepository posts for an empty body: a StateError
     * named _NETWORK_ERROR_ with type 0.
     */
    private void postStateError() {
        StateError stateError = new StateError();
        stateError.setName("_NETWORK_ERROR_");
        stateError.setType(0);
        BusProvider.getRestBusInstance().post(stateError);

    }
}
