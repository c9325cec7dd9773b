/*
 * Sends the driver's request calls to the REST API: the accepted request list, acknowledging a
 * request, acknowledging a won request, answering a request and withdrawing accepted requests. No
 * method returns a result. Each one passes a Retrofit Callback, and that callback later posts
 * exactly one object on the shared REST bus. On success the body or the HTTP Response becomes a
 * domain object. On failure ErrorMapper fills an empty error model for that call from the
 * RetrofitError. Most calls use the API version 2 client, but acknowledgeWon goes through the
 * version 2.1 client, and callers must be registered on the bus to see any outcome.
 */
package co.ralbelix.driver.data.repository.Requests;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.Requests.RequestsClient;
import co.ralbelix.driver.data.entities.mappers.AcknowledgeWonMapper;
import co.ralbelix.driver.data.entities.responses.AcceptedRequestsListRaw;
import co.ralbelix.driver.data.entities.responses.AcknowledgeRequestResponse;
import co.ralbelix.driver.data.entities.responses.AcknowledgeWonResponse;
import co.ralbelix.driver.data.entities.responses.DriverResponseResponse;
import co.ralbelix.driver.data.entities.responses.WithdrawAcceptedRequestsResponse;
import co.ralbelix.driver.domain.models.errors.AcknowledgeRequestResponseError;
import co.ralbelix.driver.domain.models.errors.AcknowledgeWonResponseError;
import co.ralbelix.driver.domain.models.errors.Request.AcceptedRequestsError;
import co.ralbelix.driver.domain.models.errors.Request.DriverResponseError;
import co.ralbelix.driver.domain.models.successes.Requests.AcknowledgeRequest;
import co.ralbelix.driver.domain.models.successes.Requests.DriverResponse;
import co.ralbelix.driver.domain.models.successes.Requests.WithdrawAcceptedCalls;
import co.ralbelix.driver.domain.repository.RequestDataSource;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Actions and Calls to Rest API
 * <p>
 * This fetches the requests data service
 */

public class RequestsRepository implements RequestDataSource {

    /**
     * Requests service data repository instance
     */
    private static RequestDataSource INSTANCE;

    /**
     * Request Retrofit client Class API Methods
     */
    private final RequestsClient actionsApiCall = RestClient.setApiVersion2().create(RequestsClient.class);
    /**
     * Second client for the same RequestsClient interface, built against API version 2.1. Only
     * acknowledgeWon uses it, so moving a call between these two fields changes which API version
     * the request reaches.
     */
    private final RequestsClient actionsApiCallVersion2_1 = RestClient.setApiVersion2_1().create(RequestsClient.class);

    /**
     * Using Singleton instance for Network Requests
     * Returns the instances of RequestDataSource to implement its methods
     */
    public static RequestDataSource getInstance() {
        // Created on first access; later calls return the same instance, so both clients are built
        // only once.
        if (INSTANCE == null) {
            INSTANCE = new RequestsRepository();
        }
        return INSTANCE;
    }

    /**
     * Constructor must be private not to instantiate Repository
     */
    private RequestsRepository() {
    }

    @Override
    public void acceptedRequestsNumber() {
        // The accepted list is not returned here; it arrives later on the bus as whatever the raw
        // body's toAcceptedRequestsResponse produces.
        actionsApiCall.acceptedRequestsList(new Callback<AcceptedRequestsListRaw>() {
            @Override
            public void success(AcceptedRequestsListRaw acceptedRequestsListRaw, Response response) {
                // Subscribers receive the converted response type, not AcceptedRequestsListRaw
                // itself.
                BusProvider.getRestBusInstance().post(acceptedRequestsListRaw.toAcceptedRequestsResponse());
            }

            @Override
            public void failure(RetrofitError error) {
                // A new error model is created for every failure so ErrorMapper can fill it from
                // this RetrofitError. Subscribers tell this call's failures apart from others by
                // the AcceptedRequestsError type.
                AcceptedRequestsError entity = new AcceptedRequestsError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entity, error));
            }
        });
    }

    /**
     * Handles call to acknowledge request service
     */
    @Override
    public void acknowledgeRequest(final String requestId, Map<String, String> options) {
        // requestId and options are forwarded unchanged to the version 2 client. The parsed
        // AcknowledgeRequestResponse body is never read.
        actionsApiCall.acknowledgeRequest(requestId, options, new Callback<AcknowledgeRequestResponse>() {
            @Override
            public void success(AcknowledgeRequestResponse acknowledgeRequestResponse, Response response) {
                AcknowledgeRequest entitySuccess = new AcknowledgeRequest();
                // Success is signalled by an empty AcknowledgeRequest that SuccessMapper fills
                // from the HTTP Response, not from the body.
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));
            }

            @Override
            public void failure(RetrofitError error) {
                AcknowledgeRequestResponseError entityError = new AcknowledgeRequestResponseError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });
    }

    @Override
    public void acknowledgeWon(final String requestId, Map<String, String> options) {
        // Unlike acknowledgeRequest, this call uses the 2.1 client and maps the body itself with
        // AcknowledgeWonMapper, so the posted object carries response data.
        actionsApiCallVersion2_1.acknowledgeWon(requestId, options, new Callback<AcknowledgeWonResponse>() {
            @Override
            public void success(AcknowledgeWonResponse acknowledgeWonResponse, Response response) {
                BusProvider.getRestBusInstance().post(new AcknowledgeWonMapper().transform(acknowledgeWonResponse));
            }

            @Override
            public void failure(RetrofitError error) {

                // Failures carry their own error type, which keeps them separate from
                // acknowledgeRequest failures on the bus.
                AcknowledgeWonResponseError entityError = new AcknowledgeWonResponseError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });
    }

    /**
     * Handles call to driver response service
     */

    @Override
    public void driverResponse(String requestId, String response, Map<String, String> options) {
        // The String response argument is sent to the client alongside requestId and options.
        actionsApiCall.driverResponse(requestId, response, options, new Callback<DriverResponseResponse>() {
            @Override
            public void success(DriverResponseResponse driverResponseResponse, Response response) {
                // Inside this callback, the name response refers to the HTTP Response parameter,
                // which shadows the String argument of driverResponse.
                DriverResponse entitySuccess = new DriverResponse();
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));
            }

            @Override
            public void failure(RetrofitError error) {
                DriverResponseError entityError = new DriverResponseError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });
    }

    /**
     * Handles call to withdraw accepted requests
     */
    @Override
    public void withdrawAcceptedRequests() {
        // Takes no arguments and forwards nothing but the callback; the outcome arrives only on
        // the bus.
        actionsApiCall.withdrawAcceptedRequests(new Callback<WithdrawAcceptedRequestsResponse>() {
            @Override
            public void success(WithdrawAcceptedRequestsResponse withdrawAcceptedRequestsResponse, Response response) {
                WithdrawAcceptedCalls entitySuccess = new WithdrawAcceptedCalls();
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(entitySuccess, response));
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are posted with the same DriverResponseError type that driverResponse
                // uses, so a subscriber for that type receives failures from both calls.
                DriverResponseError entityError = new DriverResponseError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entityError, error));
            }
        });

    }

}
