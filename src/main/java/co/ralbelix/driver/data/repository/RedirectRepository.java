/*
 * Follows a state URL through a client built for that URL and posts the resulting States, or a
 * StateError, on the REST bus. Unlike the lazily created singletons, getInstance builds a fresh
 * repository on every call, so the client and the stored url always match the most recent
 * argument. followRedirect then uses both of them.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.DynamicClient;
import co.ralbelix.driver.data.entities.mappers.StateMapper;
import co.ralbelix.driver.data.entities.responses.State.StateDetailsResponse;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.domain.repository.RedirectDataSource;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RedirectRepository implements RedirectDataSource {

    /**
     * Overwritten by every getInstance call, so it holds only the repository for the last url
     * passed.
     */
    public static RedirectDataSource INSTANCE;
    private final DynamicClient dynamicApicall;
    /**
     * Kept so that success can stamp it onto every mapped state.
     */
    private final String url;

    private RedirectRepository(String url) {
        this.url = url;
        dynamicApicall = RestClient.getCustomHeaderRedirect(url).create(DynamicClient.class);
    }

    public static RedirectDataSource getInstance(String url) {
        INSTANCE = new RedirectRepository(url);

        return INSTANCE;
    }

    @Override
    public void followRedirect() {
        // followStateURL takes no arguments here; the target comes from the url the client was
        // built with in the constructor.
        dynamicApicall.followStateURL(new Callback<StateDetailsResponse>() {
            @Override
            public void success(StateDetailsResponse stateDetailsResponse, Response response) {

                // The body goes to StateMapper as is; unlike the state repositories, this path
                // posts no network error for a null body. Each state keeps the URL it came from,
                // which the ride screen then polls.
                States states = new StateMapper().transform(stateDetailsResponse);
                for (State state : states.getStates()) {
                    state.setStateUrl(url);
                }
                BusProvider.getRestBusInstance().post(states);
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport and HTTP failures both become a StateError, the same event type the
                // other state repositories post.
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new StateError(), error));
            }
        });


    }
}
