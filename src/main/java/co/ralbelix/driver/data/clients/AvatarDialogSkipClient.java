/*
 * Declares one asynchronous Retrofit POST to the avatar-skip path. The TypedString is the raw
 * body, and the Callback receives the parsed reply.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.domain.models.successes.AddAvatarDialogSkipResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.mime.TypedString;
import retrofit.http.POST;

public interface AvatarDialogSkipClient {
    @POST("/driver/account/picture/avatar/skip")
    void addAvatarDialogSkip(@Body TypedString empty, Callback<AddAvatarDialogSkipResponse> callback);
}
