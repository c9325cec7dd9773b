package co.ralbelix.driver.data.clients.inapp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.RestMethod;

public interface DynamicClientDelete {

    /**
     * The path is the root of whatever endpoint this interface is bound to, so the full address
     * comes from the adapter's base URL; the form fields are sent as the url-encoded body and the
     * result reaches the callback untyped.
     */
    @DeleteWithBody("/")
    @FormUrlEncoded
    void execute(@FieldMap() Map<String, String> formFields, Callback<Object> callback);

    /**
     * A DELETE that carries a request body, so the form fields can be sent. It stands in the public
     * interface so it is public: Retrofit reads its value() by reflection.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @RestMethod(value = "DELETE", hasBody = true)
    @interface DeleteWithBody {
        String value();
    }
}
