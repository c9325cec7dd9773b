/*
 * Serializable pair of a service string and a State; defaults allow no-argument construction.
 */
package co.ralbelix.driver.domain.models.request

import co.ralbelix.driver.domain.models.State.State

import java.io.Serializable

data class RequestExpired @JvmOverloads constructor(
        var service: String = "",
        var state: State = State()
) : Serializable
