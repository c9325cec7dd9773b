/*
 * Declares one asynchronous Retrofit multipart call that uploads a receipt file with latitude and
 * longitude text parts to a booking's receipt path. It uses the same request shape as
 * uploadReceipt in the service actions interface.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.UploadReceiptResponse;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface UploadReceiptClient {

    @Multipart
    @POST("/service/{id_booking}/driver/receipt")
    void uploadReceipt(@Path("id_booking") String id_booking,
                       @Part("receipt") TypedFile typedFile,
                       @Part("lat") String lat,
                       @Part("lng") String lng,
                       Callback<UploadReceiptResponse> callback);

}
