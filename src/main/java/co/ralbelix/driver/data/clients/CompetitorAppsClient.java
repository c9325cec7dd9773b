/*
 * Reports to an analytics path by form POST. The caller's map decides every field sent, since none
 * are fixed here.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.CompetitorAppsResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CompetitorAppsClient {
    @POST("/analytics/driver/track_competitors") @FormUrlEncoded
    void installedCompetitorDriverAppsClient(@FieldMap Map<String, String> params, Callback<CompetitorAppsResponse> callback);
}
