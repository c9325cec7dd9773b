/*
 * Posts a background-tracking event to an analytics path as form fields taken from the map. The
 * reply arrives only through the Callback.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.LogDriverBackgroundResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LogDriverBackgroundClient {
    @POST("/analytics/driver/track_background") @FormUrlEncoded
    void logDriverBackground(@FieldMap Map<String, String> params, Callback<LogDriverBackgroundResponse> callback);
}
