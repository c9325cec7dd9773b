/*
 * Success carrying an accepted-request count, which is zero when built without arguments.
 */
package co.ralbelix.driver.domain.models.successes.Requests

import co.ralbelix.common.domain.models.successes.Success

data class AcceptedRequestsResponse @JvmOverloads constructor(
        var acceptedRequests: Int = 0
) :Success()
