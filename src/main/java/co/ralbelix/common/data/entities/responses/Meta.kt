/*
 * Carries response metadata deserialized with Gson, where the JSON field "notifications" fills
 * inAppList, and offers checks for in-app notifications and A/B data.
 */
package co.ralbelix.common.data.entities.responses

import co.ralbelix.common.data.entities.responses.InApp.InAppNotification

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Meta @JvmOverloads constructor(
        val server_time: String = "",
        val status: Int? = 0,
        val rtime: Double? = 0.0,
        val host: String? = "",
        @SerializedName("notifications")
        val inAppList: List<InAppNotification>? = ArrayList(),
        val links: List<LinkRaw>? = ArrayList(),
        val ab: ABTesting? = null
): Serializable {
    fun hasNotification() = inAppList != null && inAppList.isNotEmpty()
    /**
     * Returns only the first notification, or null when the list is null or empty.
     */
    fun getNotification() = if (inAppList != null && hasNotification()) inAppList[0] else null
    fun hasAb() = ab != null
}
