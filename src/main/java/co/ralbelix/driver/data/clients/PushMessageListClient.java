/*
 * Fetches push messages either from the fixed notifications path or from a path the caller
 * supplies.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.PushMessageListResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface PushMessageListClient {
    @GET("/driver/notifications/push")
    void getMessageList(Callback<PushMessageListResponse> callback);

    /**
     * With encode=false the path is inserted verbatim, so slashes stay separators: "a/b" requests
     * /a/b.
     */
    @GET("/{path}")
    void getMessageList(@Path(value = "path", encode = false) String path, Callback<PushMessageListResponse> callback);
}
