/*
 * Creates a new default privacy settings update without taking any input.
 */
package co.ralbelix.common.data.entities.mappers.privacy

import co.ralbelix.common.domain.models.PrivacySettingsUpdate

class PrivacyUpdateMapper {

    fun transform(): PrivacySettingsUpdate {
        return PrivacySettingsUpdate()
    }
}
