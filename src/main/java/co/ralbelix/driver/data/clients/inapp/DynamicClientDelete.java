package co.ralbelix.driver.data.clients.inapp;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;

public interface DynamicClientDelete {

    /**
     * The path is the root of whatever endpoint this interface is bound to, so the full address
     * comes from the adapter's base URL; the form fields are sent as the url-encoded body and the
     * result reaches the callback untyped.
     */
    @DELETE("/")
    @FormUrlEncoded
    void execute(@FieldMap() Map<String, String> formFields, Callback<Object> callback);
}
