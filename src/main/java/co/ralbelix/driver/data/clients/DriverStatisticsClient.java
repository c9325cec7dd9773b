/*
 * Fetches driver statistics by GET, turning each map entry into a query parameter. The parsed
 * reply reaches the Callback asynchronously.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.statistics.DriverStatisticsResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface DriverStatisticsClient {
    @GET("/driver/statistics")
    void getDriverStatistics(@QueryMap Map<String, String> params, Callback<DriverStatisticsResponse> callback);
}
