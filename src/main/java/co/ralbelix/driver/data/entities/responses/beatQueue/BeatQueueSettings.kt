/*
 * Holds one nullable enabled flag; it is Serializable so Java serialization can pass it.
 */
package co.ralbelix.driver.data.entities.responses.beatQueue

import java.io.Serializable

class BeatQueueSettings(
    val enabled: Boolean?
) : Serializable
