/*
 * Declares two asynchronous Retrofit calls that post form fields to the same message path for a
 * booking and parse the reply into the same response type.
 */
package co.ralbelix.driver.data.clients.Service.Action;

import co.ralbelix.driver.data.entities.responses.MessagePassengerResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface DriverMessagesClient {

    /**
     * Sends a request identical to sendMessagePassenger and differs only in being deprecated; the
     * whole message content travels in the field map.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/message")
    void sendMessagePassengerCancel(@Path("id_booking") String id_booking,
                         @FieldMap Map<String, String> option,
                         Callback<MessagePassengerResponse> callback);

    @FormUrlEncoded
    @POST("/service/{id_booking}/driver/message")
    void sendMessagePassenger(@Path("id_booking") String id_booking,
                                    @FieldMap Map<String, String> option,
                                    Callback<MessagePassengerResponse> callback);

}
