/*
 * Declares no fields, so only DriverResponse's own fields are read.
 */
package co.ralbelix.driver.data.entities.responses.beatQueue

import co.ralbelix.driver.data.entities.responses.DriverResponse

class LeaveBeatQueueResponse : DriverResponse()
