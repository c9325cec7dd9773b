/*
 * Declares the asynchronous Retrofit calls a driver makes on one booking: passenger notices,
 * flagging, cancelling, aborting, starting and ending a ride, calling the passenger, and uploading
 * a receipt. Each call places the booking id in the path under the driver segment. All but the
 * receipt upload post their map as form fields, and every reply or error reaches the callback.
 */
package co.ralbelix.driver.data.clients.Service.Action;

import co.ralbelix.driver.data.entities.responses.AbortBookingResponse;
import co.ralbelix.driver.data.entities.responses.CallPassengerResponse;
import co.ralbelix.driver.data.entities.responses.CancelRideResponse;
import co.ralbelix.driver.data.entities.responses.EndRideResponse;
import co.ralbelix.driver.data.entities.responses.FlagPassengerResponse;
import co.ralbelix.driver.data.entities.responses.NoShowPassengerResponse;
import co.ralbelix.driver.data.entities.responses.NotifyPassengerResponse;
import co.ralbelix.driver.data.entities.responses.StartRideResponse;
import co.ralbelix.driver.data.entities.responses.UploadReceiptResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * The two deprecated notice calls still build requests as usual; the annotation only makes the
 * compiler warn at call sites.
 */
public interface ActionsClient {

    /***********************************
     * ACKNOWLEDGE SERVICE ACTIONS    *
     ***********************************/

    @Deprecated
    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/noshow")
    void noShowPassenger(@Path("id_booking") String id_booking,
                         @FieldMap Map<String, String> option,
                         Callback<NoShowPassengerResponse> callback);

    /**
     * Follows the booking-path scheme of noShowPassenger, ending in notify instead of noshow.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/notify")
    void notifyPassenger(@Path("id_booking") String id_booking,
                         @FieldMap Map<String, String> option,
                         Callback<NotifyPassengerResponse> callback);
    /***********************************
     * SECURITY ACTIONS               *
     ***********************************/
    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/flag")
    void flagPassenger(@Path("id_booking") String id_booking,
                           @FieldMap Map<String, String> option,
                           Callback<FlagPassengerResponse> callback);



    /***********************************
     * RIDING ACTIONS                 *
     ***********************************/
    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/cancel")
    void cancelRide(@Path("id_booking") String id_booking,
                        @FieldMap Map<String, String> option,
                        Callback<CancelRideResponse> callback);

    /**
     * Abort and cancel share the same request shape and differ only in the final path segment and
     * the response type.
     */
    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/abort")
    void abortBooking(@Path("id_booking") String id_booking,
                      @FieldMap Map<String, String> option,
                      Callback<AbortBookingResponse> callback);

    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/start")
    void startRide(@Path("id_booking") String id_booking,
                    @FieldMap Map<String, String> option,
                    Callback<StartRideResponse> callback);

    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/end")
    void endRide(@Path("id_booking") String id_booking,
                 @FieldMap Map<String, String> option,
                 Callback<EndRideResponse> callback);

    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/call")
    void callPassenger(@Path("id_booking") String id_booking,
                       @FieldMap Map<String, String> option,
                       Callback<CallPassengerResponse> callback);


    /**
     * Sent as a multipart body: the file becomes the receipt part with its own MIME type, and the
     * coordinates are plain-text parts lat and lng. Callers therefore format them as strings
     * first, for example "37.98" rather than a double. A null coordinate is left out of the body
     * instead of failing.
     */
    @Multipart
    @POST("/service/{id_booking}/driver/receipt")
    void uploadReceipt(@Path("id_booking") String id_booking,
                       @Part("receipt") TypedFile typedFile,
                       @Part("lat") String lat,
                       @Part("lng") String lng,
                       Callback<UploadReceiptResponse> callback);
}
