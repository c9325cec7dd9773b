package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.domain.repository.RedirectDataSource;

import com.squareup.otto.Subscribe;

/**
 * Asks the data source to follow a redirect and relays the resulting states or state error once.
 */
public class FollowRedirectUseCase extends BaseUseCase {

    private final RedirectDataSource mDataSource;

    public FollowRedirectUseCase(RedirectDataSource dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void getStateResponse(States response) {
                // Any States event on the bus is taken as this call's answer, then the subscriber
                // is removed. The active state is picked first, as for polled states, since the
                // ride screen opens on it.
                response.setCurrentStates(new SharedPrefsUseCase().getStringList("acknowledged_failed_states"));
                post(response);
                unregister();
            }

            @Subscribe
            public void getStateError(StateError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Subscribes before triggering the call so an immediate response still reaches this
        // handler.
        registerUseCaseSubscriber();

        mDataSource.followRedirect();
    }

}
