/*
 * Holds an optional service label and URL and copies both, nulls included, into the domain
 * ServiceInfo.
 */
package co.ralbelix.driver.data.entities.responses.account

import co.ralbelix.driver.domain.models.Account.ServiceInfo

data class ServiceInfoRaw(
    private val label: String?,
    private val url: String?,
) {
    fun toServiceInfo(): ServiceInfo {
        return ServiceInfo(
            label,
            url
        )
    }
}
