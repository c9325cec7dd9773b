/*
 * Holds one process-wide bonuses screen settings value in a singleton; setSettings replaces it,
 * hasSettings reports whether one is stored, and clear resets it to null.
 */
package co.ralbelix.driver.data.repository_cached.account

import co.ralbelix.driver.domain.models.OAuth.Settings.BonusesScreenViews
import co.ralbelix.driver.domain.repository.dataCache.BonusesDataCache

object BonusesSettingsDataStatic : BonusesDataCache {
    private var settings: BonusesScreenViews? = null

    override fun getSettings(): BonusesScreenViews? = settings

    override fun setSettings(settings: BonusesScreenViews?) {
        this.settings = settings
    }

    override fun hasSettings(): Boolean = (getSettings() != null)

    override fun clear() {
        setSettings(null)
    }

}
