/*
 * Sends the caller's parameter map to a remote endpoint through a Retrofit client and reports the
 * outcome only as an event on the shared REST bus, so callers must subscribe there to learn the
 * result. On success it posts a domain CompetitorAppsResponse that SuccessMapper fills from the
 * raw HTTP response. On failure it posts a CompetitorAppsError that ErrorMapper fills from the
 * Retrofit error.
 */
package co.ralbelix.driver.data.repository

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.mappers.SuccessMapper
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.driver.data.clients.CompetitorAppsClient
import co.ralbelix.driver.data.entities.responses.CompetitorAppsResponse
import co.ralbelix.driver.domain.models.errors.CompetitorAppsError
import co.ralbelix.driver.domain.repository.CompetitorAppsDataSource
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

object CompetitorAppsRepository : CompetitorAppsDataSource {

    /**
     * The client is built lazily, on the first send rather than when the object is initialised.
     */
    private val client by lazy { RestClient.setApiVersion2().create(CompetitorAppsClient::class.java) }

    override fun sendCompetitorsApps(params: Map<String, String>) {
        client.installedCompetitorDriverAppsClient(params, object : Callback<CompetitorAppsResponse> {
            override fun success(competitorAppsResponse: CompetitorAppsResponse?, response: Response) {
                // The parsed body in competitorAppsResponse is not used; the posted event is built
                // from the raw response alone.
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(co.ralbelix.driver.domain.models.CompetitorAppsResponse(), response))
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(CompetitorAppsError(), error))
            }
        })
    }
}
