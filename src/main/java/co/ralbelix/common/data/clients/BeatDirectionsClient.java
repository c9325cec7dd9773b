/*
 * Retrofit interface: one bodiless POST to the endpoint root, with parsed directions results
 * delivered through a callback.
 */
package co.ralbelix.common.data.clients;

import co.ralbelix.common.data.entities.Directions.DirectionsResults;

import retrofit.Callback;
import retrofit.http.POST;

public interface BeatDirectionsClient{

    @POST("/")
    public void getDirections(Callback<DirectionsResults> callback);

}
