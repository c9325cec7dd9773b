package co.ralbelix.driver.data.clients.inapp;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;

public interface DynamicClientGet {

    /**
     * The path is the root of the bound endpoint, so the caller's base URL decides the address;
     * fields go out url-encoded and the reply arrives untyped.
     */
    @GET("/")
    @FormUrlEncoded
    void execute(@FieldMap() Map<String, String> formFields, Callback<Object> callback);

}
