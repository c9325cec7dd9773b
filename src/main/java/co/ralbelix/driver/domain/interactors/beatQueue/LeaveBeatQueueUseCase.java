/*
 * Sends a leave request for the queue given at construction, then forwards the leave response or
 * the leave error. onExecute registers the listener before it calls the data source, and each
 * handler unregisters after forwarding, so one execution yields one handled outcome.
 */
package co.ralbelix.driver.domain.interactors.beatQueue;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.beatQueue.LeaveBeatQueueResponse;
import co.ralbelix.driver.domain.models.errors.beatQueue.LeaveBeatQueueError;
import co.ralbelix.driver.domain.repository.beatQueue.BeatQueueDataSource;

import com.squareup.otto.Subscribe;

public class LeaveBeatQueueUseCase extends BaseUseCase {

    private final String queueId;
    private final BeatQueueDataSource dataSource;

    public LeaveBeatQueueUseCase(String queueId, BeatQueueDataSource dataSource) {
        this.queueId = queueId;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {

            // Events are routed by the LeaveBeatQueueResponse and LeaveBeatQueueError parameter
            // types, not by these handler names.
            @Subscribe
            public void onBeatQueueAvailabilityResponse(LeaveBeatQueueResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onBeatQueueAvailabilityError(LeaveBeatQueueError e){
                post(e);
                unregister();
            }
        };

    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.leaveBeatQueueRequest(queueId);
    }
}
