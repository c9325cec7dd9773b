/*
 * Requests fare quotes for a service type between any mix of coordinates and zone ids, and the
 * current fare of an ongoing booking. Each origin and destination is either a lat,lng segment or a
 * zone id segment, which gives four route methods whose paths differ in which segments contain a
 * comma. All calls are asynchronous and report through the Callback.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.Fare.ServiceOnGoingFaresResponse;
import co.ralbelix.driver.data.entities.responses.ServiceFaresResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface ServiceFaresClient {
    @GET("/service/fare/for/{service_type}/{from_lat},{from_lng}/{to_zone_id}")
    void getServiceFaresPointToZone(
            @Path("service_type") String service_type,
            @Path("from_lat") String from_lat,
            @Path("from_lng") String from_lng,
            @Path("to_zone_id") String to_zone_id,
            Callback<ServiceFaresResponse> callback
    );

    /**
     * Is the only route method that takes doubles and a query map. Each double is written with
     * toString, so from 37.98,23.72 yields the segment /37.98,23.72/.
     */
    @GET("/service/fare/for/{service_type}/{from_lat},{from_lng}/{to_lat},{to_lng}")
    void getServiceFaresPoints(
            @Path("service_type") String service_type,
            @Path("from_lat") double from_lat,
            @Path("from_lng") double from_lng,
            @Path("to_lat") double to_lat,
            @Path("to_lng") double to_lng,
            @QueryMap Map<String, String> params,
            Callback<ServiceFaresResponse> callback
    );

    @GET("/service/fare/for/{service_type}/{from_zone_id}/{to_lat},{to_lng}")
    void getServiceFaresZoneToPoint(
            @Path("service_type") String service_type,
            @Path("from_zone_id") String from_zone_id,
            @Path("to_lat") String to_lat,
            @Path("to_lng") String to_lng,
            Callback<ServiceFaresResponse> callback
    );

    @GET("/service/fare/for/{service_type}/{from_zone_id}/{to_zone_id}")
    void getServiceFaresZoneToZone(
            @Path("service_type") String service_type,
            @Path("from_zone_id") String from_zone_id,
            @Path("to_zone_id") String to_zone_id,
            Callback<ServiceFaresResponse> callback
    );

    @GET("/service/fare/booking/{id_booking}/@{to_lat},{to_lng}")
    void getServiceOngoingFare(
            @Path("id_booking") String id_booking,
            @Path("to_lat") String to_lat,
            @Path("to_lng") String to_lng,
            Callback<ServiceOnGoingFaresResponse> callback
    );
}
