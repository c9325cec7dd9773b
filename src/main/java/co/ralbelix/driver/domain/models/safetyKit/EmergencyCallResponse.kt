/*
 * Success subclass that adds no members, so only its type distinguishes it.
 */
package co.ralbelix.driver.domain.models.safetyKit

import co.ralbelix.common.domain.models.successes.Success

class EmergencyCallResponse: Success()
