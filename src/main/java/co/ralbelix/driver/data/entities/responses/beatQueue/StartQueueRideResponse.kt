/*
 * Like LeaveBeatQueueResponse, an empty subclass that relies only on DriverResponse's fields.
 */
package co.ralbelix.driver.data.entities.responses.beatQueue

import co.ralbelix.driver.data.entities.responses.DriverResponse

class StartQueueRideResponse : DriverResponse()
