/*
 * Holds the privacy menu flag and URL; @JvmOverloads lets Java callers leave out the trailing
 * arguments.
 */
package co.ralbelix.driver.data.entities.responses

import com.google.gson.annotations.SerializedName

class PrivacySettings @JvmOverloads constructor(
    @SerializedName("menu_enabled") val menuEnabled: Boolean = false,
    @SerializedName("url") val privacyUrl: String? = null
)
