/*
 * Sends driver-to-passenger messages through the API version 2.1 messages client and reports each
 * outcome on the REST bus. Both methods forward a ride id and an options map. Success posts an
 * empty model that SuccessMapper fills from the HTTP Response. On failure, messagePassenger tags
 * its error with the "id_message" option, so a subscriber can match the failure to the message
 * that was sent. messagePassengerCancel is marked deprecated and posts a
 * MessagePassengerCancelError instead.
 */
package co.ralbelix.driver.data.repository.Service.Action;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.Service.Action.DriverMessagesClient;
import co.ralbelix.driver.data.entities.responses.MessagePassengerResponse;
import co.ralbelix.driver.domain.models.errors.MessagePassengerCancelError;
import co.ralbelix.driver.domain.models.errors.MessagePassengerError;
import co.ralbelix.driver.domain.models.successes.MessagePassenger;
import co.ralbelix.driver.domain.models.successes.MessagePassengerCancel;
import co.ralbelix.driver.domain.repository.DriverMessagesDataSource;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * driver Messages and Calls to Rest API
 * <p>
 * This sends the driver messages data service
 */

public class DriverMessagesRepository implements DriverMessagesDataSource {

    /**
     * Both message calls go through this one client built against API version 2.1.
     */
    private final DriverMessagesClient driverMessagesApiCall = RestClient.setApiVersion2_1().create(DriverMessagesClient.class);

    /**
     * Public field; getInstance fills it on first call and returns it afterwards.
     */
    public static DriverMessagesDataSource INSTANCE;

    /**
     * Using Singleton instance for Network Requests
     * Returns the instances of DriverMessagesDataSource to implement its methods
     **/
    public static DriverMessagesDataSource getInstance() {
        // Lazy creation, so the client is built only when the repository is first requested.
        if (INSTANCE == null) {
            INSTANCE = new DriverMessagesRepository();
        }
        return INSTANCE;
    }

    /**
     * Constructor must be private not to instantiate Repository
     */
    private DriverMessagesRepository() {
    }

    /**
     * Class method to handle calls to the service
     **/
    @Override
    public void messagePassenger(String rideId, final Map<String, String> options) {

        // options is final because the failure callback reads it after the request completes.
        driverMessagesApiCall.sendMessagePassenger(rideId, options, new Callback<MessagePassengerResponse>() {
            @Override
            public void success(MessagePassengerResponse messagePassengerResponse, Response response) {
                MessagePassenger entitySuccess = new MessagePassenger();
                // The response body is ignored; only the HTTP Response feeds the posted success
                // model.
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));
            }

            @Override
            public void failure(RetrofitError error) {
                MessagePassengerError entityError = new MessagePassengerError();
                // The "id_message" value is read from the original options when the failure
                // arrives and copied onto the error model, which ties the error to the message
                // that was sent.
                entityError.setMessageId(options.get("id_message"));
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });

    }

    @Override
    @Deprecated
    public void messagePassengerCancel(String rideId, final Map<String, String> options) {

        // Same options and ride id forwarding as messagePassenger, but to the cancel-message
        // endpoint.
        driverMessagesApiCall.sendMessagePassengerCancel(rideId, options, new Callback<MessagePassengerResponse>() {
            @Override
            public void success(MessagePassengerResponse messagePassengerResponse, Response response) {
                // Posts MessagePassengerCancel rather than MessagePassenger, so subscribers tell
                // the two outcomes apart by type.
                MessagePassengerCancel entitySuccess = new MessagePassengerCancel();
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));
            }

            @Override
            public void failure(RetrofitError error) {
                MessagePassengerError entityError = new MessagePassengerError();
                entityError.setMessageId(options.get("id_message"));
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new MessagePassengerCancelError(), error));
            }
        });

    }

}
