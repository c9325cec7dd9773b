/*
 * Declares the asynchronous Retrofit calls for a driver's ride requests. Listing and withdrawing
 * accepted requests share one path and differ only by GET versus DELETE. Per-request posts
 * acknowledge a request, acknowledge a win, or send the driver's response. These per-request calls
 * put the request id into the path and post their map entries as form fields, and each reply or
 * error is handed to the callback.
 */
package co.ralbelix.driver.data.clients.Requests;

import co.ralbelix.driver.data.entities.responses.AcceptedRequestsListRaw;
import co.ralbelix.driver.data.entities.responses.AcknowledgeRequestResponse;
import co.ralbelix.driver.data.entities.responses.AcknowledgeWonResponse;
import co.ralbelix.driver.data.entities.responses.DriverResponseResponse;
import co.ralbelix.driver.data.entities.responses.WithdrawAcceptedRequestsResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * In driverResponse the action string replaces a whole path segment and is URL-encoded, so a value
 * such as a/b is sent as a%2Fb rather than adding a segment. A null id or action fails when the
 * request is built, while null values inside a field map are skipped rather than sent.
 */
public interface RequestsClient {


    /***********************************
     * ACCEPTED REQUESTS              *
     ***********************************/
    @GET("/service/requests/accepted")
    void acceptedRequestsList(Callback<AcceptedRequestsListRaw> callback);

    /***********************************
     * ACKNOWLEDGE WON                *
     ***********************************/
    @FormUrlEncoded
    @POST("/service/request/{id_request}/acknowledge_won")
    void acknowledgeWon(@Path("id_request") String id_request,
                             @FieldMap Map<String, String> option,
                             Callback<AcknowledgeWonResponse> callback);

    /***********************************
     * ACKNOWLEDGE REQUEST            *
     ***********************************/
    @FormUrlEncoded
    @POST("/service/request/{id_request}/acknowledge_request")
    void acknowledgeRequest(@Path("id_request") String id_request,
                         @FieldMap Map<String, String> option,
                         Callback<AcknowledgeRequestResponse> callback);

    /***********************************
     * DRIVER RESPONSE TO REQUEST     *
     ***********************************/
    @FormUrlEncoded
    @POST("/service/request/{id_request}/{action}")
    void driverResponse(@Path("id_request") String id_request,
                        @Path("action") String action,
                        @FieldMap Map<String, String> options,
                        Callback<DriverResponseResponse> callback);

    /***********************************
     * WITHDRAW ACCEPTED REQUESTS     *
     ***********************************/
    @DELETE("/service/requests/accepted")
    void withdrawAcceptedRequests(Callback<WithdrawAcceptedRequestsResponse> callback);


}
