/*
 * Serializable State holder; as a plain class, its equals compares references.
 */
package co.ralbelix.driver.domain.models.successes.Requests

import co.ralbelix.driver.domain.models.State.State

import java.io.Serializable

class AcknowledgeWon (
        var state: State = State()
) : Serializable
