/*
 * Fetches state details from StateDynamicDataSource using only a params map and relays them.
 * onExecute registers the subscriber before calling getStateDetails. A States result or a
 * StateError is re-posted through post, and the subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.domain.repository.StateDynamicDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class StateDynamicUseCase extends BaseUseCase{

    private HashMap<String, String> params;
    private StateDynamicDataSource dataSource;

    public StateDynamicUseCase(HashMap<String, String> params, StateDynamicDataSource dataSource) {
        this.params = params;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onStateDetailsResponse(States state) {
                post(state);
                unregister();
            }

            // StateError is shared with StateUseCase, so an error event reaches this handler too
            // if both are registered at once.
            @Subscribe
            public void onStateDetailsError(StateError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.getStateDetails(params);
    }
}
