/*
 * Wraps the driver account endpoints behind an event-bus interface. Each method passes its params
 * map unchanged to the matching AccountClient call and returns at once. The outcome arrives later
 * as one object posted on the REST bus. Most successful replies either become a domain model
 * through an account-specific mapper or become a success marker that SuccessMapper builds from the
 * raw Response. Every failure goes through ErrorMapper, paired with an error type for that
 * operation. The only shared state is the lazily built client, so callers must already be
 * subscribed to the bus to receive results.
 */
package co.ralbelix.driver.data.repository.Account

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.mappers.SuccessMapper
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.domain.models.successes.Success
import co.ralbelix.driver.data.clients.AccountClient
import co.ralbelix.driver.data.entities.mappers.account.AccountMapper
import co.ralbelix.driver.data.entities.mappers.account.AccountResponseMapper
import co.ralbelix.driver.data.entities.mappers.account.LoginConfigurationMapper
import co.ralbelix.driver.data.entities.mappers.account.UpdateAccountMapper
import co.ralbelix.driver.data.entities.responses.CreateNewDriverAccountResponse
import co.ralbelix.driver.data.entities.responses.account.ChangePhoneNumberResponse
import co.ralbelix.driver.data.entities.responses.account.ChangePhoneNumberViaSMSResponse
import co.ralbelix.driver.data.entities.responses.account.ChangePhoneNumberViaVoiceResponse
import co.ralbelix.driver.data.entities.responses.account.GetDriverAccountDetailsResponse
import co.ralbelix.driver.data.entities.responses.account.ResendPhoneVerificationSMSResponse
import co.ralbelix.driver.data.entities.responses.account.ResendPhoneVerificationVoiceResponse
import co.ralbelix.driver.data.entities.responses.account.ResetAccountPasswordResponse
import co.ralbelix.driver.data.entities.responses.account.ResetAccountPasswordVoiceResponse
import co.ralbelix.driver.data.entities.responses.account.UpdateDriverAccountResponse
import co.ralbelix.driver.data.entities.responses.account.VerifyCodeNumberChangeResponse
import co.ralbelix.driver.data.entities.responses.account.VerifyDriverPhoneResponse
import co.ralbelix.driver.domain.models.Account.ResendCodeViaSMSResponse
import co.ralbelix.driver.domain.models.Account.ResendCodeViaVoiceResponse
import co.ralbelix.driver.domain.models.errors.ChangePhoneNumberError
import co.ralbelix.driver.domain.models.errors.ClearPushTokenError
import co.ralbelix.driver.domain.models.errors.CreateAccountError
import co.ralbelix.driver.domain.models.errors.GetAccountError
import co.ralbelix.driver.domain.models.errors.OAuth.VerifyPhoneError
import co.ralbelix.driver.domain.models.errors.ResendCodeViaSMSError
import co.ralbelix.driver.domain.models.errors.ResendCodeViaVoiceError
import co.ralbelix.driver.domain.models.errors.ResendSMSCodeError
import co.ralbelix.driver.domain.models.errors.ResetSMSCodeError
import co.ralbelix.driver.domain.models.errors.UpdateAccountError
import co.ralbelix.driver.domain.models.errors.VerifyCodeNumberChangeError
import co.ralbelix.driver.domain.models.successes.ResendSMSCodeResponse
import co.ralbelix.driver.domain.models.successes.ResendViaVoiceCodeResponse
import co.ralbelix.driver.domain.models.successes.ResetSMSCodeResponse
import co.ralbelix.driver.domain.models.successes.ResetViaVoiceCodeResponse
import co.ralbelix.driver.domain.repository.AccountDataSource
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Declared as an object, so the whole app shares one instance and one client. There is no
 * constructor to supply a different client, so changing the transport means changing the lazy
 * initializer.
 */
object AccountRepository : AccountDataSource {

    /**
     * Built on first access rather than when the object loads. Kotlin's default synchronized lazy
     * means concurrent first calls still create only one client, and every method below goes
     * through it.
     */
    private val client: AccountClient by lazy {
        RestClient.setApiVersion2_1().create(AccountClient::class.java)//apply versioning
    }

    /**
     * Fetches account details. On success, AccountResponseMapper turns the reply into a domain
     * account, which is posted; on failure, an error built from GetAccountError is posted.
     */
    override fun getAccount(params: Map<String, String>) {
        client.getDriverAccountDetails(params, object : Callback<GetDriverAccountDetailsResponse> {
            override fun success(getDriverAccountDetailsResponse: GetDriverAccountDetailsResponse, response: Response) {
                // Because of the !!, a null from the mapper throws NullPointerException inside the
                // callback instead of posting anything, so subscribers then receive neither a
                // success nor an error.
                BusProvider.getRestBusInstance().post(AccountResponseMapper()
                        .transform(getDriverAccountDetailsResponse)!!)
            }

            // ErrorMapper receives a fresh GetAccountError and the RetrofitError. Every method
            // below repeats this with its own error type, so subscribers can route failures by the
            // posted type.
            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(GetAccountError(), error))
            }
        })    }

    /**
     * Follows the same flow as getAccount but for updates; UpdateAccountMapper shapes the posted
     * result, which is asserted non-null.
     */
    override fun updateAccount(params: Map<String, String>) {
        client.updateDriverAccount(params, object : Callback<UpdateDriverAccountResponse> {

            override fun success(updateDriverAccountResponse: UpdateDriverAccountResponse, response: Response) {
                BusProvider.getRestBusInstance().post(UpdateAccountMapper().transform(updateDriverAccountResponse)!!)
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(UpdateAccountError(), error))
            }
        })    }

    /**
     * Creates a driver account. AccountMapper converts the creation response, and the result is
     * asserted non-null before posting.
     */
    override fun createAccount(params: Map<String, String>) {
        client.createNewDriverAccount(params, object : Callback<CreateNewDriverAccountResponse> {
            override fun success(createNewDriverAccountResponse: CreateNewDriverAccountResponse, response: Response) {
                BusProvider.getRestBusInstance().post(AccountMapper().transform(createNewDriverAccountResponse)!!)
            }

            override fun failure(error: RetrofitError) {
                 BusProvider.getRestBusInstance().post(ErrorMapper().transform(CreateAccountError(),error))
            }


        })
    }

    /**
     * Verifies the code entered at login. The posted object comes from LoginConfigurationMapper,
     * so subscribers receive a configuration model rather than the raw phone-verification
     * response.
     */
    override fun verifyCodeOnLogin(params: Map<String, String>) {
        client.verifyCodeOnLogin(params, object : Callback<VerifyDriverPhoneResponse> {
            override fun success(verifyDriverPhoneResponse: VerifyDriverPhoneResponse, response: Response) {
                BusProvider.getRestBusInstance().post(LoginConfigurationMapper().transform(verifyDriverPhoneResponse)!!)
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(VerifyPhoneError(),error))

            }

        })
    }

    /**
     * Requests a reset code by SMS. The parsed body is ignored, and only the HTTP Response is
     * passed on.
     */
    override fun resetSMSCode(params: Map<String, String>) {
        client.resetCodeViaSms(params, object : Callback<ResetAccountPasswordResponse> {
            override fun success(resetAccountPasswordResponse: ResetAccountPasswordResponse, response: Response) {
                // SuccessMapper receives a fresh ResetSMSCodeResponse as its target together with
                // the raw Response, so subscribers can tell which operation succeeded by the
                // posted type.
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(ResetSMSCodeResponse(), response))
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ResetSMSCodeError(), error))
            }
        })

    }

    /**
     * Voice counterpart of resetSMSCode. Success posts a ResetViaVoiceCodeResponse built from the
     * raw Response; failure posts an error built from ResetSMSCodeError, the same type the SMS
     * variant uses.
     */
    override fun resetCodeViaVoice(params: Map<String, String>) {
        client.resetCodeViaVoice(params,object : Callback<ResetAccountPasswordVoiceResponse> {
            override fun success(resetAccountPasswordVoiceResponse: ResetAccountPasswordVoiceResponse, response: Response) {
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(ResetViaVoiceCodeResponse(),response))

            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ResetSMSCodeError(),error))
            }
        })
    }

    /**
     * Starts a phone number change; on success the parsed body is discarded.
     */
    override fun changePhoneNumber(params: Map<String, String>) {
        client.changePhoneNumber(params,object : Callback<ChangePhoneNumberResponse>{
            override fun success(changePhoneNumberResponse: ChangePhoneNumberResponse, response: Response) {
                // The fully qualified name selects the domain ChangePhoneNumberResponse, which
                // shares its simple name with the imported data-layer class used as the callback
                // type.
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(co.ralbelix.driver.domain.models.Account.ChangePhoneNumberResponse(),response))
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ChangePhoneNumberError(),error))
            }

        })
    }

    /**
     * Resends the change-number code by SMS, posting either ResendCodeViaSMSResponse or an error
     * built from ResendCodeViaSMSError.
     */
    override fun resendCodeForChangePhoneNumberViaSMS(params: Map<String, String>) {
        client.resendCodeForChangePhoneNumberViaSMS(params,object : Callback<ChangePhoneNumberViaSMSResponse>{
            override fun success(t: ChangePhoneNumberViaSMSResponse, response: Response) {
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(ResendCodeViaSMSResponse(),response))
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ResendCodeViaSMSError(),error))

            }

        })
    }

    /**
     * Voice version of the change-number resend, posting either ResendCodeViaVoiceResponse or an
     * error built from ResendCodeViaVoiceError.
     */
    override fun resendCodeForChangePhoneNumberViaVoice(params: Map<String, String>) {
        client.resendCodeForChangePhoneNumberViaVoice(params,object : Callback<ChangePhoneNumberViaVoiceResponse>{
            override fun success(t: ChangePhoneNumberViaVoiceResponse, response: Response) {
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(ResendCodeViaVoiceResponse(),response))

            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ResendCodeViaVoiceError(),error))
            }

        })
    }

    /**
     * Confirms the code sent for a number change. The callback body is ignored, and only the raw
     * Response reaches SuccessMapper.
     */
    override fun verifyCodeOnChangeNumber(params: Map<String, String>) {
        client.verifyCodeOnChangeNumber(params,object : Callback<VerifyCodeNumberChangeResponse>{
            override fun success(t: VerifyCodeNumberChangeResponse, response: Response) {
                // Fully qualified for the same reason as in changePhoneNumber: the imported
                // VerifyCodeNumberChangeResponse is the data-layer class.
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(co.ralbelix.driver.domain.models.Account.VerifyCodeNumberChangeResponse(),response))

            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(VerifyCodeNumberChangeError(),error))

            }

        })
    }

    /**
     * Resends the phone verification code by SMS, posting either ResendSMSCodeResponse or an error
     * built from ResendSMSCodeError.
     */
    override fun resendSMSCode(params: Map<String, String>) {
        client.resendCodeViaSms(params, object : Callback<ResendPhoneVerificationSMSResponse> {

            override fun success(resendPhoneVerificationSMSResponse: ResendPhoneVerificationSMSResponse, response: Response) {
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(ResendSMSCodeResponse(),response))

            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ResendSMSCodeError(),error))
            }
        })
    }

    /**
     * Voice resend of the phone verification code. On failure it posts an error built from
     * ResendSMSCodeError, the same type resendSMSCode uses.
     */
    override fun resendCodeViaVoice(params: Map<String, String>) {
        client.resendCodeViaVoice(params, object : Callback<ResendPhoneVerificationVoiceResponse> {

            override fun success(resendPhoneVerificationVoiceResponse: ResendPhoneVerificationVoiceResponse, response: Response) {
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(ResendViaVoiceCodeResponse(),response))

            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ResendSMSCodeError(), error))
            }
        })
    }

    /**
     * Clears the push token through the client, reusing UpdateDriverAccountResponse as the reply
     * type.
     */
    override fun clearPushToken(params: Map<String, String>) {
        client.clearPushToken(params, object : Callback<UpdateDriverAccountResponse> {
            override fun success(updateDriverAccountResponse: UpdateDriverAccountResponse, response: Response) {
                // Posts a newly constructed UpdateDriverAccountResponse rather than the one
                // received or a mapped model, so none of the reply's content reaches subscribers;
                // they only learn that the call succeeded.
                BusProvider.getRestBusInstance().post(UpdateDriverAccountResponse())
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ClearPushTokenError(), error))
            }

        })
    }
}
