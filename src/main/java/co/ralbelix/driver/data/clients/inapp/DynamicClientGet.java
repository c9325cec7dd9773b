package co.ralbelix.driver.data.clients.inapp;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface DynamicClientGet {

    /**
     * The path is the root of the bound endpoint, so the caller's base URL decides the address;
     * fields go out as url-encoded query parameters and the reply arrives untyped.
     */
    @GET("/")
    void execute(@QueryMap Map<String, String> formFields, Callback<Object> callback);

}
