package co.ralbelix.driver.data.entities.mappers

import co.ralbelix.driver.data.entities.responses.AcknowledgeWonResponse
import co.ralbelix.driver.domain.models.State.State
import co.ralbelix.driver.domain.models.successes.Requests.AcknowledgeWon

/**
 * Turns an acknowledge-won response into an AcknowledgeWon by mapping its legacy state through
 * StateMapper.
 */
class AcknowledgeWonMapper {

    fun transform(response: AcknowledgeWonResponse?): AcknowledgeWon {
        return if (response != null) {
            val state: State = StateMapper().transform(response.legacyState)
            AcknowledgeWon(state)
        } else {
            // A null response builds AcknowledgeWon with no arguments, so it gets whatever
            // defaults that class declares.
            AcknowledgeWon()
        }
    }
}
