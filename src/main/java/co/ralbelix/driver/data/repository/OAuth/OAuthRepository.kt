/*
 * Runs the driver's OAuth login and token refresh calls and routes each result either to a
 * database repository or onto the REST event bus. Every method is fire-and-forget: nothing is
 * returned, and the Retrofit callback decides what happens next. Every failure callback posts an
 * error object built by ErrorMapper on the bus. authorizeUser and plainAuthorizeUser call the same
 * endpoint but handle success differently. The two token updates use separate endpoints, and the
 * logged-out path delays its success event.
 */
package co.ralbelix.driver.data.repository.OAuth

import android.os.Handler
import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.driver.data.clients.Connect.OAuthClient
import co.ralbelix.driver.data.entities.mappers.OAuth.PlainLoginMapper
import co.ralbelix.driver.data.entities.responses.Connect.AuthorizationResponse
import co.ralbelix.driver.data.entities.responses.Connect.ReAuthorizationResponse
import co.ralbelix.driver.data.entities.responses.Connect.ReLoginResponse
import co.ralbelix.driver.data.repositoryDatabase.AuthDatabaseRepository
import co.ralbelix.driver.data.repositoryDatabase.ReloginDatabaseRepository
import co.ralbelix.driver.domain.models.errors.OAuth.AuthorizationLoginError
import co.ralbelix.driver.domain.models.errors.OAuth.PlainLoginError
import co.ralbelix.driver.domain.models.errors.OAuth.ReLoginError
import co.ralbelix.driver.domain.repository.OAuthDataSource
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

object OAuthRepository : OAuthDataSource {
    /**
     * Created lazily from the login adapter rather than a versioned API adapter, and shared by all
     * four calls.
     */
    private val client: OAuthClient by lazy {
        RestClient.getLoginAdapter().create(OAuthClient::class.java)
    }

    override fun authorizeUser(embed: String, map: Map<String, String>) {
        client.authorizationLogin(embed, map, object : Callback<AuthorizationResponse> {
            override fun success(authorizationResponse: AuthorizationResponse, response: Response) {
                // Nothing is posted on the bus here; the response goes to AuthDatabaseRepository,
                // which takes over what follows.
                AuthDatabaseRepository.getInstance().manipulateDataOnBeatDatabase(authorizationResponse)
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(AuthorizationLoginError(), error))
            }
        })
    }

    override fun plainAuthorizeUser(embed: String, map: Map<String, String>) {
        client.authorizationLogin(embed, map, object : Callback<AuthorizationResponse> {
            override fun success(authorizationResponse: AuthorizationResponse, response: Response) {
                // Same endpoint as authorizeUser, but the mapped result is posted directly and
                // nothing is stored. The !! throws if the mapper returns null.
                BusProvider.getRestBusInstance().post(PlainLoginMapper().transform(authorizationResponse)!!)
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(PlainLoginError(), error))
            }
        })
    }

    override fun updateTokenAsLoggedIn(embed: String, params: Map<String, String>) {
        client.reOwnerPasswordGrant(embed, params, object : Callback<ReLoginResponse> {
            override fun success(reLoginResponse: ReLoginResponse, response: Response) {
                // As with authorizeUser, a successful re-login goes to a database repository
                // rather than onto the bus.
                ReloginDatabaseRepository.getInstance().manipulateDataOnBeatDatabase(reLoginResponse)
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(ReLoginError(), error))
            }
        })
    }

    override fun updateTokenAsLoggedOut(embed: String, params: Map<String, String>) {
        client.reAuthorizationLogin(embed, params, object : Callback<ReAuthorizationResponse> {
            override fun success(reLoginResponse: ReAuthorizationResponse, response: Response) {
                // Handler() binds to the looper of the thread running this callback and posts the
                // mapped result 500 ms later. PlainLoginMapper also maps this response, as in
                // plainAuthorizeUser.
                Handler().postDelayed(Runnable { BusProvider.getRestBusInstance().post(PlainLoginMapper().transform(reLoginResponse)!!) }, 500)
            }

            override fun failure(error: RetrofitError) {
                // This path reports a PlainLoginError, not a ReLoginError, so plain-login error
                // subscribers also receive these failures.
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(PlainLoginError(), error))
            }
        })
    }
}
