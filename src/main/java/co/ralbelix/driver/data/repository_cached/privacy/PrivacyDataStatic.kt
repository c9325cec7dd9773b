/*
 * Caches privacy settings in a singleton by splitting a Privacy value into its links, toggle items
 * and URL, and builds a fresh Privacy from those three fields whenever getData is called. Passing
 * null to setData empties all three fields.
 */
package co.ralbelix.driver.data.repository_cached.privacy

import co.ralbelix.common.domain.models.Link
import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.driver.domain.models.Account.Privacy
import co.ralbelix.driver.domain.models.Account.PrivacyLinks
import co.ralbelix.driver.domain.repository.privacy.PrivacySettingsCache

object PrivacyDataStatic : PrivacySettingsCache {
    private var privacyLinks: PrivacyLinks? = null
    private var privacyToggleItems: ArrayList<PrivacyToggleItem>? = null
    private var privacyUrl: String? = null

    override fun setData(privacyPreferences: Privacy?) {
        privacyLinks = privacyPreferences?.links
        privacyToggleItems = privacyPreferences?.toggleItems
        privacyUrl = privacyPreferences?.privacyUrl
    }

    /**
     * A new Privacy is built on each call, even when every field is null.
     */
    override fun getData(): Privacy = Privacy(privacyLinks, privacyToggleItems, privacyUrl)

    override fun getGetMethodPrivacyLink(): Link? = privacyLinks?.getPrefs

    override fun getSetMethodPrivacyLink(): Link? = privacyLinks?.setPrefs

    /**
     * The URL is not checked, so this can be true while privacyUrl is null.
     */
    override fun hasCachedPrivacyItems(): Boolean {
        return privacyLinks != null && privacyToggleItems != null
    }

    /**
     * Only links and toggle items are reset here; privacyUrl keeps its last value until setData
     * runs again.
     */
    override fun clear() {
        privacyLinks = null
        privacyToggleItems = null
    }

}
