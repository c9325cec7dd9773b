/*
 * Gson reads the JSON "toggles" array into toggleItems, which stays null when that key is absent.
 */
package co.ralbelix.common.data.entities.responses.privacy

import co.ralbelix.common.data.entities.responses.TBResponse

import com.google.gson.annotations.SerializedName

class PrivacySettingsResponse(
    @SerializedName("toggles") val toggleItems: ArrayList<PrivacyItemResponse>?
) : TBResponse()
