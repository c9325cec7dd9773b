/*
 * Has no fields of its own; it only reports Success.
 */
package co.ralbelix.driver.domain.models.beatQueue

import co.ralbelix.common.domain.models.successes.Success

class LeaveBeatQueueResponse : Success()
