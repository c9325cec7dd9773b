/*
 * Loads reference data. Each method GETs a resource path, and every reply is parsed into the same
 * response type, so callers must know which fields a given call fills.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.Resource.ResourcesResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface ResourcesClient {
    @GET("/resource/cities")
    void getCities(Callback<ResourcesResponse> callback);

    @GET("/resource/heatmap/zones")
    void getHeatmapZones(@QueryMap Map<String, String> params, Callback<ResourcesResponse> callback);

    @GET("/resource")
    void getResources(@QueryMap Map<String, String> params, Callback<ResourcesResponse> callback);

    @GET("/resource/vehicle_colors")
    void getColors(Callback<ResourcesResponse> callback);

    @GET("/resource/ride_extra_charges")
    void getExtraCharges(Callback<ResourcesResponse> callback);

    @GET("/resource/banks")
    void getBanks(Callback<ResourcesResponse> callback);

    /**
     * Sends a request identical to getResources, so the query map alone decides which resource
     * comes back.
     */
    @GET("/resource")
    void getMessagesDriver(@QueryMap Map<String, String> params, Callback<ResourcesResponse> callback);
}
