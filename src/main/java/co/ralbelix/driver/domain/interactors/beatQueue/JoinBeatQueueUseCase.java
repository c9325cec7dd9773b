/*
 * Sends a join request for the queue given at construction, then forwards the join response or the
 * join error that the data source reports. The listener is registered in onExecute before the
 * request goes out, and it unregisters itself after the first of the two events arrives.
 */
package co.ralbelix.driver.domain.interactors.beatQueue;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.beatQueue.JoinBeatQueueResponse;
import co.ralbelix.driver.domain.models.errors.beatQueue.JoinBeatQueueError;
import co.ralbelix.driver.domain.repository.beatQueue.BeatQueueDataSource;

import com.squareup.otto.Subscribe;

public class JoinBeatQueueUseCase extends BaseUseCase {

    private final String queueId;
    private final BeatQueueDataSource dataSource;

    public JoinBeatQueueUseCase(String queueId, BeatQueueDataSource dataSource) {
        this.queueId = queueId;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {

            // The bus matches handlers by parameter type, not by method name, so this handler
            // receives JoinBeatQueueResponse events even though its name says availability.
            @Subscribe
            public void onBeatQueueAvailabilityResponse(JoinBeatQueueResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onBeatQueueAvailabilityError(JoinBeatQueueError e){
                post(e);
                unregister();
            }
        };

    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.joinBeatQueueRequest(queueId);
    }
}
