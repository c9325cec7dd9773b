/*
 * Acknowledges a request by id by sending the caller's value map through
 * RequestDataSource.acknowledgeRequest. The bus reply is either an AcknowledgeRequest or an
 * AcknowledgeRequestResponseError. The handler for that type re-posts it and unregisters.
 */
package co.ralbelix.driver.domain.interactors.Requests;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.errors.AcknowledgeRequestResponseError;
import co.ralbelix.driver.domain.models.successes.Requests.AcknowledgeRequest;
import co.ralbelix.driver.domain.repository.RequestDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class AcknowledgeRequestUseCase extends BaseUseCase {

    private final RequestDataSource dataSource;
    private final HashMap<String, String> values;
    private final String requestId;

    public AcknowledgeRequestUseCase(String requestId,HashMap<String, String> values, RequestDataSource dataSource) {
        this.dataSource = dataSource;
        this.values = values;
        this.requestId = requestId;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onAcknowledgeWonResponse(AcknowledgeRequest response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onAcknowledgeWonError(AcknowledgeRequestResponseError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.acknowledgeRequest(requestId, values);
    }
}
