/*
 * Provides only ride cancellation through the ActionsDataSource interface, sending it to the API
 * version 2.2 actions client rather than the version 2 client that ActionsRepository uses.
 * cancelRide posts an empty CancelRide filled by SuccessMapper, or a CancelRideError filled by
 * ErrorMapper, on the REST bus. These are the same types ActionsRepository posts, so subscribers
 * cannot tell which repository answered. Every other interface method throws
 * UnsupportedOperationException at once, so callers should hold this instance only to cancel.
 */
package co.ralbelix.driver.data.repository.Service.Action;

import androidx.annotation.RestrictTo;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.Service.Action.ActionsClient;
import co.ralbelix.driver.data.entities.responses.CancelRideResponse;
import co.ralbelix.driver.domain.models.errors.CancelRideError;
import co.ralbelix.driver.domain.models.successes.CancelRide;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the full ActionsDataSource interface, so it can be passed wherever that type is
 * expected, even though only cancelRide works.
 */
public class CancellationRepository implements ActionsDataSource {

    /**
     * Actions service data repository instance
     */
    private static ActionsDataSource INSTANCE;

    /**
     * Actions Retrofit client Class API Methods
     */
    private final ActionsClient actionsApiCall = RestClient.setApiVersion2_2().create(ActionsClient.class);

    /**
     * Using Singleton instance for Network Requests
     * Returns the instances of ActionsDataSource to implement its methods
     */
    public static ActionsDataSource getInstance() {
        // Lazy creation on first access; the version 2.2 client is built once along with the
        // instance.
        if (INSTANCE == null) {
            INSTANCE = new CancellationRepository();
        }
        return INSTANCE;
    }

    /**
     * Constructor must be private not to instantiate Repository
     */
    private CancellationRepository() {
    }

    /**
     * @param rideId
     * @param options
     * Only cancel ride service is supported by this repository
     */
    @Override
    public void cancelRide(String rideId, Map<String, String> options) {
        // rideId and options are forwarded unchanged. The parsed CancelRideResponse body is not
        // read.
        actionsApiCall.cancelRide(rideId, options, new Callback<CancelRideResponse>() {
            @Override
            public void success(CancelRideResponse cancelRideResponse, Response response) {
                CancelRide entitySuccess = new CancelRide();
                // Success is derived from the HTTP Response alone.
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));
            }

            @Override
            public void failure(RetrofitError error) {
                CancelRideError entityError = new CancelRideError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });
    }

    /**
     * RestrictTo is a lint-time restriction only. A caller that ignores it still reaches the throw
     * below at runtime.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    @Override
    public void callPassenger(String rideId, Map<String, String> options) {
        // Throws synchronously, with no network call and no bus post, so the failure reaches the
        // caller rather than any bus subscriber. The same applies to each unsupported method
        // below.
        throw new UnsupportedOperationException();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    @Override
    public void endRide(String rideId, Map<String, String> options) {
        throw new UnsupportedOperationException();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    @Override
    public void flagPassenger(String rideId, Map<String, String> options) {
        throw new UnsupportedOperationException();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    @Override
    public void noShowPassenger(String rideId, Map<String, String> options) {
        throw new UnsupportedOperationException();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    @Override
    public void notifyPassenger(String rideId, Map<String, String> options) {
        throw new UnsupportedOperationException();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    @Override
    public void startRide(String rideId, Map<String, String> options) {
        throw new UnsupportedOperationException();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    @Override
    public void abortBooking(String rideId, Map<String, String> options) {
        throw new UnsupportedOperationException();
    }
}
