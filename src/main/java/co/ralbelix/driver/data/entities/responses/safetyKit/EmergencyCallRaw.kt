/*
 * Declares a response type that adds no members of its own to DriverResponse.
 */
package co.ralbelix.driver.data.entities.responses.safetyKit

import co.ralbelix.driver.data.entities.responses.DriverResponse

class EmergencyCallRaw : DriverResponse()
