/*
 * Asks RequestDataSource for the number of accepted requests and relays the reply. onExecute
 * registers the handlers first, then calls acceptedRequestsNumber. An AcceptedRequestsResponse or
 * AcceptedRequestsError arriving on the Otto bus is re-posted, and the handler then unregisters,
 * so one execution relays one reply.
 */
package co.ralbelix.driver.domain.interactors.Requests;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.errors.Request.AcceptedRequestsError;
import co.ralbelix.driver.domain.models.successes.Requests.AcceptedRequestsResponse;
import co.ralbelix.driver.domain.repository.RequestDataSource;

import com.squareup.otto.Subscribe;

public class AcceptedRequestsUseCase extends BaseUseCase {

    private final RequestDataSource dataSource;

    public AcceptedRequestsUseCase(RequestDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onAcceptedRequestsResponse(AcceptedRequestsResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onAcceptedRequestsError(AcceptedRequestsError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.acceptedRequestsNumber();
    }
}
