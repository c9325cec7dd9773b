/*
 * Serializable service string plus a nullable State that defaults to null, not State().
 */
package co.ralbelix.driver.domain.models.request

import co.ralbelix.driver.domain.models.State.State

import java.io.Serializable

data class RequestWon @JvmOverloads constructor(
        var service: String = "",
        var state: State? = null
) : Serializable
