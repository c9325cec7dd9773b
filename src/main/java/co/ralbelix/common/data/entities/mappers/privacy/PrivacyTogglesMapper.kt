/*
 * Converts privacy toggle settings between raw response items and domain toggle items, in both
 * directions. The settings-level transformAll unwraps the item list and passes it to the list
 * overload, which calls the single-item overload for each entry. reverseTransform goes the other
 * way.
 */
package co.ralbelix.common.data.entities.mappers.privacy

import co.ralbelix.common.data.entities.responses.privacy.PrivacyItemResponse
import co.ralbelix.common.data.entities.responses.privacy.PrivacySettingsResponse
import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.common.domain.models.PrivacyUserSettings

class PrivacyTogglesMapper {

    fun transformAll(privacySettings: PrivacySettingsResponse?): PrivacyUserSettings {
        // Missing settings and a missing item list both yield settings with an empty list, never
        // null.
        val toggleItems = privacySettings?.toggleItems ?: return PrivacyUserSettings(ArrayList())

        val privacyUserSettings = PrivacyUserSettings(ArrayList())
        transformAll(toggleItems)?.let {
            privacyUserSettings.toggleItems.addAll(it)
        }
        return privacyUserSettings
    }

    /**
     * A null label or description becomes an empty string, while id, value and url pass through
     * unchanged.
     */
    fun transformAll(toggleItem: PrivacyItemResponse) =
            PrivacyToggleItem(toggleItem.id, toggleItem.label ?: "", toggleItem.description ?: "", toggleItem.value, toggleItem.url)

    fun reverseTransform(toggleItems: ArrayList<PrivacyToggleItem>): ArrayList<PrivacyItemResponse> {
        val result = ArrayList<PrivacyItemResponse>()
        with(toggleItems) {
            for (item in this)
                // Label and description are sent as null, so only id, current value and url travel
                // back.
                result.add(PrivacyItemResponse(item.id, null, null, item.currentValue, item.url))
        }
        return result
    }

    fun transformAll(toggleItems: ArrayList<PrivacyItemResponse>?): ArrayList<PrivacyToggleItem>? {
        // Returns null for a null list, whereas the settings overload turns that case into an
        // empty list.
        if (toggleItems == null) return null

        val result = ArrayList<PrivacyToggleItem>()
        with(toggleItems) {
            for (response in this)
                result.add(transformAll(response))
        }
        return result
    }
}
