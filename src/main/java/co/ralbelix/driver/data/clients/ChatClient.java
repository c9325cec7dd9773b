/*
 * Declares one asynchronous form POST to the chat path. The caller's map entries become the form
 * fields, and the Callback gets the parsed reply.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.domain.models.successes.DriversChatSuccess;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ChatClient {
    @POST("/driver/chat") @FormUrlEncoded
    void sendDriversMsg(@FieldMap Map<String, String> params, Callback<DriversChatSuccess> callback);
}
