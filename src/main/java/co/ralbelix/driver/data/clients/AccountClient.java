/*
 * Declares the driver-account endpoints for a Retrofit 1 RestAdapter. Each method fires an
 * asynchronous request and hands the parsed body, or the error, to its Callback. The one GET puts
 * the map entries in the query string, and every POST and PUT sends them as form fields. Paths are
 * relative to the adapter's endpoint, and no field names are fixed here: callers supply them all.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.CreateNewDriverAccountResponse;
import co.ralbelix.driver.data.entities.responses.account.ChangePhoneNumberResponse;
import co.ralbelix.driver.data.entities.responses.account.ChangePhoneNumberViaSMSResponse;
import co.ralbelix.driver.data.entities.responses.account.ChangePhoneNumberViaVoiceResponse;
import co.ralbelix.driver.data.entities.responses.account.GetDriverAccountDetailsResponse;
import co.ralbelix.driver.data.entities.responses.account.ResendPhoneVerificationSMSResponse;
import co.ralbelix.driver.data.entities.responses.account.ResendPhoneVerificationVoiceResponse;
import co.ralbelix.driver.data.entities.responses.account.ResetAccountPasswordResponse;
import co.ralbelix.driver.data.entities.responses.account.ResetAccountPasswordVoiceResponse;
import co.ralbelix.driver.data.entities.responses.account.UpdateDriverAccountResponse;
import co.ralbelix.driver.data.entities.responses.account.VerifyCodeNumberChangeResponse;
import co.ralbelix.driver.data.entities.responses.account.VerifyDriverPhoneResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.QueryMap;

public interface AccountClient {
    /**
     * Shares its path with getDriverAccountDetails and updateDriverAccount, so the HTTP verb alone
     * selects create, read or update.
     */
    @POST("/driver/account") @FormUrlEncoded
    void createNewDriverAccount(@FieldMap Map<String, String> params, Callback<CreateNewDriverAccountResponse> callback);

    @GET("/driver/account")
    void getDriverAccountDetails(@QueryMap Map<String, String> params, Callback<GetDriverAccountDetailsResponse> callback);

    @PUT("/driver/account") @FormUrlEncoded
    void updateDriverAccount(@FieldMap Map<String, String> params, Callback<UpdateDriverAccountResponse> callback);

    @POST("/driver/account/phone/verification/sms") @FormUrlEncoded
    void resendCodeViaSms(@FieldMap Map<String, String> params, Callback<ResendPhoneVerificationSMSResponse> callback);

    @POST("/driver/account/phone/verification/call") @FormUrlEncoded
    void resendCodeViaVoice(@FieldMap Map<String, String> params, Callback<ResendPhoneVerificationVoiceResponse> callback);

    @POST("/driver/account/phone/change/sms") @FormUrlEncoded
    void changePhoneNumber(@FieldMap Map<String, String> params, Callback<ChangePhoneNumberResponse> callback);

    /**
     * Sends exactly the same POST to the same path as changePhoneNumber. The two differ only in
     * the response type the body is parsed into.
     */
    @POST("/driver/account/phone/change/sms") @FormUrlEncoded
    void resendCodeForChangePhoneNumberViaSMS(@FieldMap Map<String, String> params, Callback<ChangePhoneNumberViaSMSResponse> callback);

    @POST("/driver/account/phone/change/call") @FormUrlEncoded
    void resendCodeForChangePhoneNumberViaVoice(@FieldMap Map<String, String> params, Callback<ChangePhoneNumberViaVoiceResponse> callback);

    /**
     * Sends the same PUT as updateDriverAccount with the same response type. Only the fields the
     * caller supplies distinguish it.
     */
    @PUT("/driver/account") @FormUrlEncoded
    void clearPushToken(@FieldMap Map<String, String> params, Callback<UpdateDriverAccountResponse> callback);

    /**
     * Submits a code to phone/verify, whereas verifyCodeOnChangeNumber submits to phone/change.
     * Use the one matching how the code was requested.
     */
    @PUT("/driver/account/phone/verify") @FormUrlEncoded
    void verifyCodeOnLogin(@FieldMap Map<String, String> params, Callback<VerifyDriverPhoneResponse> callback);

    @PUT("/driver/account/phone/change") @FormUrlEncoded
    void verifyCodeOnChangeNumber(@FieldMap Map<String, String> params, Callback<VerifyCodeNumberChangeResponse> callback);

    /**
     * The SMS reset path has no suffix, unlike the voice variant ending in /call and the
     * verification and change paths ending in /sms.
     */
    @POST("/driver/account/password/reset") @FormUrlEncoded
    void resetCodeViaSms(@FieldMap Map<String, String> params, Callback<ResetAccountPasswordResponse> callback);

    @POST("/driver/account/password/reset/call") @FormUrlEncoded
    void resetCodeViaVoice(@FieldMap Map<String, String> params, Callback<ResetAccountPasswordVoiceResponse> callback);
}
