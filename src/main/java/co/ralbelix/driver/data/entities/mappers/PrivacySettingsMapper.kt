package co.ralbelix.driver.data.entities.mappers

import co.ralbelix.common.data.entities.mappers.privacy.PrivacyTogglesMapper
import co.ralbelix.common.data.entities.responses.LinkRaw
import co.ralbelix.driver.data.entities.responses.PrivacyParameters
import co.ralbelix.driver.domain.models.Account.Privacy
import co.ralbelix.driver.domain.models.Account.PrivacyLinks
import co.ralbelix.driver.domain.models.PrivacySettings

/**
 * Maps the driver privacy responses into domain models. One transform handles the menu settings
 * and the other handles privacy parameters. Link conversion is delegated to LinkRaw.toLink, and
 * toggle conversion to PrivacyTogglesMapper.
 */
class PrivacySettingsMapper {


    fun transform(settings: co.ralbelix.driver.data.entities.responses.PrivacySettings?): PrivacySettings {
        // Null settings means the menu is disabled and there is no privacy URL.
        if (settings == null) return PrivacySettings(false, null)

        return PrivacySettings(settings.menuEnabled, settings.privacyUrl)
    }


    /**
     * If the response or its links are null, the result is an all-null Privacy, which also drops
     * any toggles and URL that were present.
     */
    fun transform(response: PrivacyParameters?): Privacy =
        response?.links?.let { links: co.ralbelix.driver.data.entities.responses.PrivacyLinks ->
            Privacy(
                links = links.transformLinks(),
                toggleItems = PrivacyTogglesMapper().transformAll(response.toggleItems),
                privacyUrl = response.privacyUrl
            )
        } ?: Privacy(null, null, null)

    /**
     * Each preference link is converted on its own, so a missing one stays null without affecting
     * the other.
     */
    private fun co.ralbelix.driver.data.entities.responses.PrivacyLinks.transformLinks(): PrivacyLinks {
        val getLink: LinkRaw? = this.getPreferences
        val setLink: LinkRaw? = this.setPreferences
        return PrivacyLinks(getPrefs = getLink?.toLink(), setPrefs = setLink?.toLink())
    }
}
