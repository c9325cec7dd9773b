/*
 * Same shape as RequestExpired: serializable service string plus State, both defaulted.
 */
package co.ralbelix.driver.domain.models.request

import co.ralbelix.driver.domain.models.State.State

import java.io.Serializable

data class RequestLost @JvmOverloads constructor(
        var service: String = "",
        var state: State = State()
) : Serializable
