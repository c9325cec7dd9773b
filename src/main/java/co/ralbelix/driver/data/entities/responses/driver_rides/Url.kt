/*
 * A link attached to an entry. It has an href, name, type, method and a show_header flag, whose
 * field name matches its JSON key.
 */
package co.ralbelix.driver.data.entities.responses.driver_rides

data class Url(
    val href: String,
    val rel: Any?,
    val name: String,
    val type: String,
    val method: String,
    val params: Params
) {
    data class Params(
            val show_header: Boolean
    )
}
