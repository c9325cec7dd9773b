/*
 * Reads and writes an error flag that each implementer must store itself.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

interface GeocodeInterface {
    var geocodingError: Boolean

    fun hasError(): Boolean = geocodingError

    fun setError(error: Boolean) {
        geocodingError = error
    }
}
