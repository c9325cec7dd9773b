/*
 * Declares four asynchronous Retrofit calls that all post a form-encoded body to the same token
 * path and differ only in the response type their callback receives. Which grant a request
 * performs is decided solely by the field map the caller builds. The optional embed value travels
 * as a query parameter and is left off the URL when null.
 */
package co.ralbelix.driver.data.clients.Connect;

import co.ralbelix.driver.data.entities.responses.Connect.AuthorizationResponse;
import co.ralbelix.driver.data.entities.responses.Connect.OwnerPasswordResponse;
import co.ralbelix.driver.data.entities.responses.Connect.ReAuthorizationResponse;
import co.ralbelix.driver.data.entities.responses.Connect.ReLoginResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface OAuthClient {
    /****************
     * AUTHORIZATION *
     ****************/
    @FormUrlEncoded
    @POST("/oauth2/token")
    void authorizationLogin(@Query("embed") String embed,
                            @FieldMap Map<String, String> authParams,
                            Callback<AuthorizationResponse> callback);

    /**
     * Sends the same request as authorizationLogin; only the reply is parsed into
     * ReAuthorizationResponse, so callers pick the method by the response shape they expect.
     */
    @FormUrlEncoded
    @POST("/oauth2/token")
    void reAuthorizationLogin(@Query("embed") String embed,
                              @FieldMap Map<String, String> authParams,
                              Callback<ReAuthorizationResponse> callback);


    /*******************
     * OWNER_PASSWORD *
     *******************/
    @FormUrlEncoded
    @POST("/oauth2/token")
    void ownerPasswordGrant(@Query("embed") String embed,
                            @FieldMap Map<String, String> passwordParams,
                            Callback<OwnerPasswordResponse> callback);

    /**
     * Password-map counterpart of reAuthorizationLogin, parsing the reply into ReLoginResponse
     * instead of OwnerPasswordResponse.
     */
    @FormUrlEncoded
    @POST("/oauth2/token")
    void reOwnerPasswordGrant(@Query("embed") String embed,
                              @FieldMap Map<String, String> passwordParams,
                              Callback<ReLoginResponse> callback);


}
