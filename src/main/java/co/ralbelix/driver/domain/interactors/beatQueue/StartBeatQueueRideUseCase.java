/*
 * Asks the data source to start a ride from the queue given at construction, then forwards the
 * start-ride response or the start-ride error. The listener is registered in onExecute immediately
 * before startQueueRide is called, and it unregisters itself once it has forwarded the first of
 * the two events.
 */
package co.ralbelix.driver.domain.interactors.beatQueue;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.beatQueue.StartQueueRideResponse;
import co.ralbelix.driver.domain.models.errors.beatQueue.StartQueueRideError;
import co.ralbelix.driver.domain.repository.beatQueue.BeatQueueDataSource;

import com.squareup.otto.Subscribe;

public class StartBeatQueueRideUseCase extends BaseUseCase {

    private final String queueId;
    private final BeatQueueDataSource dataSource;

    public StartBeatQueueRideUseCase(String queueId, BeatQueueDataSource dataSource) {
        this.queueId = queueId;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {

            // Unregistering in both handlers makes the listener one-shot, so a later execution
            // registers a fresh listener object from setSubscriber.
            @Subscribe
            public void onStartBeatQueueRideResponse(StartQueueRideResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onStartBeatQueueRideError(StartQueueRideError e){
                post(e);
                unregister();
            }
        };

    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.startQueueRide(queueId);
    }
}
