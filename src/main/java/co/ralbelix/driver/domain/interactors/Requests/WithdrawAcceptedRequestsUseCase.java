/*
 * Asks RequestDataSource to withdraw accepted requests through an argument-free call and relays
 * the reply. A WithdrawAcceptedCalls or a WithdrawAcceptedRequestsError arriving on the Otto bus
 * is re-posted, and the handler then unregisters.
 */
package co.ralbelix.driver.domain.interactors.Requests;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.errors.WithdrawAcceptedRequestsError;
import co.ralbelix.driver.domain.models.successes.Requests.WithdrawAcceptedCalls;
import co.ralbelix.driver.domain.repository.RequestDataSource;

import com.squareup.otto.Subscribe;

public class WithdrawAcceptedRequestsUseCase extends BaseUseCase {

    private final RequestDataSource dataSource;

    public WithdrawAcceptedRequestsUseCase(RequestDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onWithdrawAcceptedResponse(WithdrawAcceptedCalls response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onWithdrawAcceptedError(WithdrawAcceptedRequestsError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // Handlers are registered before the call, so a reply delivered while
        // withdrawAcceptedRequests runs still has a listener.
        registerUseCaseSubscriber();
        dataSource.withdrawAcceptedRequests();
    }
}
