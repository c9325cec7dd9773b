/*
 * Sends a contact message as a form POST. Field names and values come only from the map, and the
 * outcome arrives asynchronously through the Callback.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.Contact.DriverContactResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ContactClient {
    @POST("/driver/contact") @FormUrlEncoded
    void contactTaxibeat(@FieldMap Map<String, String> params, Callback<DriverContactResponse> callback);
}
