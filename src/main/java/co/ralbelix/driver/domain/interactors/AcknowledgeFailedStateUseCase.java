/*
 * Asks the data source to acknowledge a failed state by its id, then waits on the bus for the
 * outcome. The subscriber forwards success or error with post and then calls unregister, which
 * ends the run.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.AcknowledgeFailedStateError;
import co.ralbelix.driver.domain.models.AcknowledgeFailedStateSuccess;
import co.ralbelix.driver.domain.repository.AcknowledgeFailedStateDataSource;

import com.squareup.otto.Subscribe;

/**
 * Acknowledges a state that failed on the driver side and relays the first result.
 */
public class AcknowledgeFailedStateUseCase extends BaseUseCase {

    private final String stateId;
    private final AcknowledgeFailedStateDataSource dataSource;

    public AcknowledgeFailedStateUseCase(String stateId, AcknowledgeFailedStateDataSource dataSource) {
        this.stateId = stateId;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onAcknowledgeFailedStateSuccess(AcknowledgeFailedStateSuccess success) {
                post(success);
                unregister();
            }

            @Subscribe
            public void onAcknowledgeFailedStateError(AcknowledgeFailedStateError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Registration comes before the data-source call so the answer on the bus is not missed.
        // After a re-login, BaseUseCase calls onExecute again, which registers anew and repeats
        // the same stateId.
        registerUseCaseSubscriber();
        dataSource.acknowledgeFailedState(stateId);
    }
}
