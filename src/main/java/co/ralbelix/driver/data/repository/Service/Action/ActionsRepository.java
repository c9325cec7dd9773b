/*
 * Sends the driver's in-ride actions to the API version 2 actions client: abort booking, call
 * passenger, cancel, end, flag passenger, no-show, notify passenger and start. Each action is
 * keyed by a ride id and a map of request options. Every method returns at once, and its Retrofit
 * callback later posts one object on the REST bus: either a success model or an error model typed
 * for that action. Most successes are empty models that SuccessMapper fills from the HTTP
 * Response. Notify and start map the response body with their own mappers, and no-show also
 * records whether the passenger response was accepted. The shared instance comes from getInstance.
 */
package co.ralbelix.driver.data.repository.Service.Action;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.Service.Action.ActionsClient;
import co.ralbelix.driver.data.entities.mappers.NotifyPassengerMapper;
import co.ralbelix.driver.data.entities.mappers.StartRideMapper;
import co.ralbelix.driver.data.entities.responses.AbortBookingResponse;
import co.ralbelix.driver.data.entities.responses.CallPassengerResponse;
import co.ralbelix.driver.data.entities.responses.CancelRideResponse;
import co.ralbelix.driver.data.entities.responses.EndRideResponse;
import co.ralbelix.driver.data.entities.responses.FlagPassengerResponse;
import co.ralbelix.driver.data.entities.responses.NoShowPassengerResponse;
import co.ralbelix.driver.data.entities.responses.NotifyPassengerResponse;
import co.ralbelix.driver.data.entities.responses.StartRideResponse;
import co.ralbelix.driver.domain.models.errors.AbortRideError;
import co.ralbelix.driver.domain.models.errors.CallPassengerError;
import co.ralbelix.driver.domain.models.errors.CancelRideError;
import co.ralbelix.driver.domain.models.errors.EndRideError;
import co.ralbelix.driver.domain.models.errors.FlagPassengerError;
import co.ralbelix.driver.domain.models.errors.NoShowPassengerError;
import co.ralbelix.driver.domain.models.errors.NotifyPassengerError;
import co.ralbelix.driver.domain.models.errors.StartRideError;
import co.ralbelix.driver.domain.models.successes.AbortRide;
import co.ralbelix.driver.domain.models.successes.CancelRide;
import co.ralbelix.driver.domain.models.successes.EndRide;
import co.ralbelix.driver.domain.models.successes.FlagPassenger;
import co.ralbelix.driver.domain.models.successes.NoShowPassenger;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Actions and Calls to Rest API
 * <p>
 * This handles the ride actions data service
 */

public class ActionsRepository implements ActionsDataSource {

    /**
     * Actions service data repository instance
     */
    private static ActionsDataSource INSTANCE;

    /**
     * Actions Retrofit client Class API Methods
     */
    private final ActionsClient actionsApiCall = RestClient.setApiVersion2().create(ActionsClient.class);

    /**
     * Using Singleton instance for Network Requests
     * Returns the instances of ActionsDataSource to implement its methods
     */
    public static ActionsDataSource getInstance() {
        // Lazy creation on first call; every later caller shares this instance and its single
        // client.
        if (INSTANCE == null) {
            INSTANCE = new ActionsRepository();
        }
        return INSTANCE;
    }

    /**
     * Constructor must be private not to instantiate Repository
     */
    private ActionsRepository() {
    }

    /**
     * Abort Booking  Ride Service
     */
    @Override
    public void abortBooking(String rideId, Map<String, String> options) {
        // rideId and options are forwarded unchanged. The AbortBookingResponse body is not read;
        // only the HTTP Response feeds the success model.
        actionsApiCall.abortBooking(rideId, options, new Callback<AbortBookingResponse>() {
            @Override
            public void success(AbortBookingResponse abortBookingResponse, Response response) {

                // The success model starts empty, and SuccessMapper fills it from the HTTP
                // Response before it is posted.
                AbortRide entitySuccess = new AbortRide();
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));

            }

            @Override
            public void failure(RetrofitError error) {
                // Each action has its own error type, so bus subscribers can tell which action
                // failed. ErrorMapper fills it from the RetrofitError.
                AbortRideError entityError = new AbortRideError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });

    }

    /**
     * Call Passenger  Ride Service
     */
    @Override
    public void callPassenger(String rideId, Map<String, String> options) {
        // Forwards rideId and options unchanged to the client; the outcome is reported only on the
        // bus.
        actionsApiCall.callPassenger(rideId, options, new Callback<CallPassengerResponse>() {
            @Override
            public void success(CallPassengerResponse callPassengerResponse, Response response) {

                // Fully qualified because the data-layer response class with the same simple name,
                // CallPassengerResponse, is imported. This is the domain success model, a
                // different class.
                co.ralbelix.driver.domain.models.successes.CallPassengerResponse entitySuccess = new co.ralbelix.driver.domain.models.successes.CallPassengerResponse();
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));

            }

            @Override
            public void failure(RetrofitError error) {
                CallPassengerError entityError = new CallPassengerError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });
    }

    /**
     * Cancel Ride  Ride Service
     */
    @Override
    public void cancelRide(String rideId, Map<String, String> options) {
        // The same cancel endpoint is also reached through CancellationRepository, which uses the
        // version 2.2 client. This one uses version 2, and both post CancelRide or
        // CancelRideError.
        actionsApiCall.cancelRide(rideId, options, new Callback<CancelRideResponse>() {
            @Override
            public void success(CancelRideResponse cancelRideResponse, Response response) {

                CancelRide entitySuccess = new CancelRide();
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
     * End Ride  Ride Service
     */
    @Override
    public void endRide(String rideId, Map<String, String> options) {
        actionsApiCall.endRide(rideId, options, new Callback<EndRideResponse>() {
            @Override
            public void success(EndRideResponse endRideResponse, Response response) {

                // The body is ignored; subscribers receive only what SuccessMapper derives from
                // the HTTP Response.
                EndRide entitySuccess = new EndRide();
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));

            }

            @Override
            public void failure(RetrofitError error) {
                EndRideError entityError = new EndRideError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });

    }

    /**
     * Flag Passenger  Ride Service
     */
    @Override
    public void flagPassenger(String rideId, Map<String, String> options) {
        actionsApiCall.flagPassenger(rideId, options, new Callback<FlagPassengerResponse>() {
            @Override
            public void success(FlagPassengerResponse flagPassengerResponse, Response response) {

                // Same empty-model pattern as the other actions.
                FlagPassenger entitySuccess = new FlagPassenger();
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));

            }

            @Override
            public void failure(RetrofitError error) {
                FlagPassengerError entityError = new FlagPassengerError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });

    }

    /**
     * No Show Ride  Ride Service
     */
    @Override
    public void noShowPassenger(String rideId, final Map<String, String> options) {
        // options is final because the anonymous callback reads it after the request completes to
        // decide the accepted flag.
        actionsApiCall.noShowPassenger(rideId, options, new Callback<NoShowPassengerResponse>() {
            @Override
            public void success(NoShowPassengerResponse noShowPassengerResponse, Response response) {
                NoShowPassenger entitySuccess = new NoShowPassenger();
                // The flag is set only when options has a "response" key equal to "acc" (true) or
                // "rej" (false). Any other value, or no key, leaves NoShowPassenger's default
                // untouched. For example, options {"response":"rej"} posts a model with accepted
                // false.
                if (options.containsKey("response")) {

                    if (options.get("response").equals("acc")) {
                        entitySuccess.setAccepted(true);
                    } else if (options.get("response").equals("rej")) {
                        entitySuccess.setAccepted(false);
                    }
                }
                // The flag is set before SuccessMapper fills the rest from the HTTP Response, so
                // both reach subscribers in one object.
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));

            }

            @Override
            public void failure(RetrofitError error) {
                NoShowPassengerError entityError = new NoShowPassengerError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });

    }

    /**
     * Notify Passenger  Ride Service
     */
    @Override
    public void notifyPassenger(String rideId, Map<String, String> options) {
        actionsApiCall.notifyPassenger(rideId, options, new Callback<NotifyPassengerResponse>() {
            @Override
            public void success(NotifyPassengerResponse notifyPassengerResponse, Response response) {
                // Unlike most actions, notify maps the parsed body with NotifyPassengerMapper, so
                // the posted object carries response data rather than only HTTP details.
                NotifyPassengerMapper notifyPassengerMapper = new NotifyPassengerMapper();
                BusProvider.getRestBusInstance().post(notifyPassengerMapper.transform(notifyPassengerResponse));

            }

            @Override
            public void failure(RetrofitError error) {
                NotifyPassengerError entityError = new NotifyPassengerError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });

    }

    /**
     * Start Ride  Ride Service
     */
    @Override
    public void startRide(String rideId, Map<String, String> options) {
        actionsApiCall.startRide(rideId, options, new Callback<StartRideResponse>() {
            @Override
            public void success(StartRideResponse startRideResponse, Response response) {

                // Start also maps the body itself with StartRideMapper; SuccessMapper is not used
                // here.
                StartRideMapper startRideMapper = new StartRideMapper();
                BusProvider.getRestBusInstance().post(startRideMapper.transform(startRideResponse));

            }

            @Override
            public void failure(RetrofitError error) {
                StartRideError entityError = new StartRideError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });
    }
}
