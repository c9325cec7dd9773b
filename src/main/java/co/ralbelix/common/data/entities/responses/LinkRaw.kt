/*
 * Holds a link as received in a response and converts it to a Link by splitting href into a scheme
 * prefix and the remaining text.
 */
package co.ralbelix.common.data.entities.responses

import co.ralbelix.common.domain.models.Link

data class LinkRaw(
        val href: String,
        val name: String,
        val type: String?,
        val params: Map<String, String>?
) {

    companion object {
        private const val HTTP = "http:/"
        private const val HTTPS = "https:/"
    }

    /**
     * An href with neither prefix yields an empty base and an empty path.
     */
    fun toLink() =
            Link(getBaseFromURl(href), getPathFromURL(href), name, type, params)

    private fun getBaseFromURl(url: String): String {
        return when {
            url.contains(HTTPS) -> HTTPS
            url.contains(HTTP) -> HTTP
            else -> ""
        }
    }

    private fun getPathFromURL(url: String): String {
        return when {
            url.contains(HTTPS) -> url.replace(HTTPS, "")
            url.contains(HTTP) -> url.replace(HTTP, "")
            else -> ""
        }
    }

}
