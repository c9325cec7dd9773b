/*
 * Error subtype whose one check is true only when its name equals the outdated-zones code.
 */
package co.ralbelix.driver.domain.models.errors

import co.ralbelix.common.domain.models.errors.Error

class GetSurgesError : Error() {

    fun hasWrongDatabaseError(): Boolean {
        return name == "_OUTDATED_ZONES_"
    }
}
