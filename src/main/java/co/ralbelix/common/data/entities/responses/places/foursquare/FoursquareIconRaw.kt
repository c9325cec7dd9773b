/*
 * Joins prefix, the literal "64" and suffix into an icon URL, so "a/" and ".png" give "a/64.png";
 * a null or empty part yields "".
 */
package co.ralbelix.common.data.entities.responses.places.foursquare

data class FoursquareIconRaw(
    private val prefix: String?,
    private val suffix: String?
) {
    fun toUrl(): String = if (prefix.isNullOrEmpty() || suffix.isNullOrEmpty()) {
        ""
    } else {
        prefix + "64" + suffix
    }
}
