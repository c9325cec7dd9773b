/*
 * Wraps the raw list of accepted-request states and turns it into a count in the domain response;
 * an empty list gives 0.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.data.entities.responses.State.State
import co.ralbelix.driver.domain.models.successes.Requests.AcceptedRequestsResponse

data class AcceptedRequestsListRaw(

    private val items: List<State>

) : DriverResponse() {

    fun toAcceptedRequestsResponse() = AcceptedRequestsResponse(acceptedRequests = items.size)
}
