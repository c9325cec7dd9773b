/*
 * An empty Serializable type; starting a queue ride returns no data.
 */
package co.ralbelix.driver.domain.models.beatQueue

import java.io.Serializable

class StartQueueRideResponse : Serializable
