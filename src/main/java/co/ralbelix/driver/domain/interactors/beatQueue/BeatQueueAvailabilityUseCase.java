/*
 * Asks the beat queue data source for queue availability and forwards either the resulting list
 * response or the availability error. onExecute registers the listener before it issues the
 * request, so the listener is in place when the reply is posted. The listener removes itself after
 * handling the first of the two events.
 */
package co.ralbelix.driver.domain.interactors.beatQueue;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueListResponse;
import co.ralbelix.driver.domain.models.errors.beatQueue.BeatQueueAvailabilityError;
import co.ralbelix.driver.domain.repository.beatQueue.BeatQueueDataSource;

import com.squareup.otto.Subscribe;

public class BeatQueueAvailabilityUseCase extends BaseUseCase {

    private final BeatQueueDataSource dataSource;

    public BeatQueueAvailabilityUseCase(BeatQueueDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {

            // Both handlers unregister right after they forward, so each execution handles one
            // outcome.
            @Subscribe
            public void onBeatQueueAvailabilityResponse(BeatQueueListResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onBeatQueueAvailabilityError(BeatQueueAvailabilityError e){
                post(e);
                unregister();
            }
        };

    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.beatQueueAvailabilityRequest();
    }
}
