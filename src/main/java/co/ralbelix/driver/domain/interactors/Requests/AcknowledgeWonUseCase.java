/*
 * Acknowledges a won request: requestId and the value map go to RequestDataSource.acknowledgeWon
 * after the handlers are registered. Otto hands back an AcknowledgeWon or an
 * AcknowledgeWonResponseError, which is re-posted before the handler unregisters.
 */
package co.ralbelix.driver.domain.interactors.Requests;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.errors.AcknowledgeWonResponseError;
import co.ralbelix.driver.domain.models.successes.Requests.AcknowledgeWon;
import co.ralbelix.driver.domain.repository.RequestDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class AcknowledgeWonUseCase extends BaseUseCase {

    private final RequestDataSource dataSource;
    private final HashMap<String, String> values;
    /**
     * All three fields are final and set once. Each instance therefore always sends the same
     * request id and map reference, and a different acknowledgement needs a new use case.
     */
    private final String requestId;

    public AcknowledgeWonUseCase(String requestId,HashMap<String, String> values, RequestDataSource dataSource) {
        this.dataSource = dataSource;
        this.values = values;
        this.requestId = requestId;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onAcknowledgeWonResponse(AcknowledgeWon response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onAcknowledgeWonError(AcknowledgeWonResponseError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.acknowledgeWon(requestId, values);
    }
}
