/*
 * Holds the privacy links, the toggle items read from the JSON key toggles and the address read
 * from url; each may be null.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.common.data.entities.responses.privacy.PrivacyItemResponse

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class PrivacyParameters(
    val links: PrivacyLinks?,
    @SerializedName("toggles")
    val toggleItems: ArrayList<PrivacyItemResponse>?,
    @SerializedName("url")
    val privacyUrl: String?
) : Serializable
