/*
 * Sends a map of competitor app values through the data source and reposts the response or error
 * on the bus. sendCompetitorApps stores the map and starts execution. Each handler calls
 * onResponseReceived, which clears the map and unregisters the subscriber.
 */
package co.ralbelix.driver.domain.interactors

import co.ralbelix.driver.domain.models.CompetitorAppsResponse
import co.ralbelix.driver.domain.models.errors.CompetitorAppsError
import co.ralbelix.driver.domain.repository.CompetitorAppsDataSource

import com.squareup.otto.Subscribe

class CompetitorAppsUseCase(private val competitorAppsDataSource: CompetitorAppsDataSource) : ReusableUseCase() {
    private var params: HashMap<String, String>? = null

    /**
     * Blocks execution until sendCompetitorApps supplies a map; an empty map still counts as set.
     */
    override fun isExecutable(): Boolean = (params != null)

    override fun invokeDataSource() {
        competitorAppsDataSource.sendCompetitorsApps(params)
    }

    public override fun setSubscriber(): Any = object {
        @Subscribe
        fun onCompetitorsSend(response: CompetitorAppsResponse) {
            post(response)
            onResponseReceived()
        }

        @Subscribe
        fun onCompetitorsSendError(error: CompetitorAppsError) {
            post(error)
            onResponseReceived()
        }
    }

    fun sendCompetitorApps(params: HashMap<String, String>) {
        this.params = params

        initiateExecution()
    }

    /**
     * Dropping the map prevents a stale payload from being sent again.
     */
    override fun cleanupPostResponse() {
        params = null
    }

}
