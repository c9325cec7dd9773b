/*
 * Requests the status of the queue named by the queueId given at construction, and forwards the
 * status response or status error. onExecute registers the listener from setSubscriber just before
 * it sends the request. Whichever handler runs first drops the listener again.
 */
package co.ralbelix.driver.domain.interactors.beatQueue;

import androidx.annotation.NonNull;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueStatusResponse;
import co.ralbelix.driver.domain.models.errors.beatQueue.BeatQueueStatusError;
import co.ralbelix.driver.domain.repository.beatQueue.BeatQueueDataSource;

import com.squareup.otto.Subscribe;

public class BeatQueueStatusUseCase extends BaseUseCase {

    private final BeatQueueDataSource dataSource;
    private final String queueId;

    public BeatQueueStatusUseCase(@NonNull String queueId, BeatQueueDataSource dataSource) {
        this.dataSource = dataSource;
        this.queueId = queueId;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {

            @Subscribe
            public void onBeatQueueStatusResponse(BeatQueueStatusResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onBeatQueueStatusError(BeatQueueStatusError e){
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.beatQueueStatusRequest(queueId);
    }
}
