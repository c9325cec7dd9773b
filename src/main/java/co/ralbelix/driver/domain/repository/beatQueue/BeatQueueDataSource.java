package co.ralbelix.driver.domain.repository.beatQueue;

import androidx.annotation.NonNull;

/**
 * Hotspot queue calls; results are posted to the REST bus.
 */
public interface BeatQueueDataSource {

    void beatQueueAvailabilityRequest();

    void beatQueueStatusRequest(@NonNull String queueId);

    void joinBeatQueueRequest(@NonNull String queueId);

    void leaveBeatQueueRequest(@NonNull String queueId);

    void startQueueRide(@NonNull String queueId);
}
