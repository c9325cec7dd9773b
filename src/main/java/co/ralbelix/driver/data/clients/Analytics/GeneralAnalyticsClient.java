/*
 * Declares one asynchronous Retrofit call: each entry of the given map becomes a form field posted
 * to the analytics attribution path, and the parsed reply or error goes to the callback.
 */
package co.ralbelix.driver.data.clients.Analytics;

import co.ralbelix.driver.data.entities.responses.Analytics.GeneralAnalyticsReponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GeneralAnalyticsClient {

    @FormUrlEncoded
    @POST("/analytics/attribution/tune")
    void sendTuneAnalyticsToTaxibeat(@FieldMap Map<String, String> analyticsParams,
                                     Callback<GeneralAnalyticsReponse> callback);

}
