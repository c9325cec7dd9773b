/*
 * Wraps a Retrofit client for the beat queue endpoints and turns each asynchronous reply into an
 * event on the shared REST bus. A success posts a mapped domain model, and a failure posts the
 * result of ErrorMapper paired with an error type specific to that operation. No method returns a
 * result, so callers must subscribe to the bus for the posted type. One lazily created instance
 * holds the single client that every request uses.
 */
package co.ralbelix.driver.data.repository.beatQueue;

import androidx.annotation.NonNull;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.beatQueue.BeatQueueClient;
import co.ralbelix.driver.data.entities.mappers.beatQueue.BeatQueueMapper;
import co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueueAvailabilityResponse;
import co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueueStatusResponse;
import co.ralbelix.driver.data.entities.responses.beatQueue.JoinBeatQueueResponse;
import co.ralbelix.driver.data.entities.responses.beatQueue.LeaveBeatQueueResponse;
import co.ralbelix.driver.data.entities.responses.beatQueue.StartQueueRideResponse;
import co.ralbelix.driver.domain.models.errors.beatQueue.BeatQueueAvailabilityError;
import co.ralbelix.driver.domain.models.errors.beatQueue.BeatQueueStatusError;
import co.ralbelix.driver.domain.models.errors.beatQueue.JoinBeatQueueError;
import co.ralbelix.driver.domain.models.errors.beatQueue.LeaveBeatQueueError;
import co.ralbelix.driver.domain.models.errors.beatQueue.StartQueueRideError;
import co.ralbelix.driver.domain.repository.beatQueue.BeatQueueDataSource;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

public class BeatQueueAvailabilityRepository implements BeatQueueDataSource {
    /**
     * Built once in the constructor against API version 2 and shared by every request method
     * below.
     */
    private final BeatQueueClient client;

    private static BeatQueueAvailabilityRepository INSTANCE;

    /**
     * Creates the repository on the first call and returns that same object afterwards, so the
     * REST client is only built once.
     */
    public static BeatQueueAvailabilityRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BeatQueueAvailabilityRepository();
        }
        return INSTANCE;
    }

    private BeatQueueAvailabilityRepository() {
        this.client = RestClient.setApiVersion2().create(BeatQueueClient.class);
    }

    @Override
    public void beatQueueAvailabilityRequest() {
        // Both outcomes leave only through the bus, so a listener must be registered before the
        // reply arrives or the event goes unseen.
        client.getBeatQueueList(new Callback<BeatQueueAvailabilityResponse>() {
            @Override
            public void success(BeatQueueAvailabilityResponse beatQueueAvailabilityResponse, Response response) {
                BusProvider.getRestBusInstance().post(new BeatQueueMapper().transform(beatQueueAvailabilityResponse));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new BeatQueueAvailabilityError(), error));
            }
        });
    }

    @Override
    public void beatQueueStatusRequest(@NonNull String userId) {
        // Queries the queue status for the given user; a success is mapped through the same
        // BeatQueueMapper used for the queue list.
        client.getBeatQueueStatus(userId, new Callback<BeatQueueStatusResponse>() {
            @Override
            public void success(BeatQueueStatusResponse beatQueueStatusResponse, Response response) {
                BusProvider.getRestBusInstance().post(new BeatQueueMapper().transform(beatQueueStatusResponse));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new BeatQueueStatusError(), error));
            }
        });
    }

    @Override
    public void joinBeatQueueRequest(@NonNull String queueID) {
        // The call takes a body argument, but joining needs no payload, so an empty string body is
        // sent.
        client.joinBeatQueue(queueID, new TypedString(""), new Callback<JoinBeatQueueResponse>() {
            @Override
            public void success(JoinBeatQueueResponse response, Response response2) {
                BusProvider.getRestBusInstance().post(new BeatQueueMapper().transform(response));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new JoinBeatQueueError(), error));
            }
        });
    }

    @Override
    public void leaveBeatQueueRequest(@NonNull String userId) {
        client.leaveBeatQueue(userId, new Callback<LeaveBeatQueueResponse>() {
            @Override
            public void success(LeaveBeatQueueResponse leaveBeatQueueResponse, Response response) {
                // The server's payload is ignored; a fresh domain LeaveBeatQueueResponse is
                // posted, so subscribers learn only that the leave succeeded.
                BusProvider.getRestBusInstance().post(new co.ralbelix.driver.domain.models.beatQueue.LeaveBeatQueueResponse());
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new LeaveBeatQueueError(), error));
            }
        });
    }

    @Override
    public void startQueueRide(@NonNull String queueId) {
        // Like joining, this sends an empty string body because the call needs one and there is no
        // payload.
        client.startQueueRide(queueId, new TypedString(""), new Callback<StartQueueRideResponse>(){
            @Override
            public void success(StartQueueRideResponse startQueueRideResponse, Response response) {
                // As with leaving, success posts an empty domain StartQueueRideResponse rather
                // than mapping the server reply.
                BusProvider.getRestBusInstance().post(new co.ralbelix.driver.domain.models.beatQueue.StartQueueRideResponse());
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new StartQueueRideError(), error));
            }
        });
    }
}
