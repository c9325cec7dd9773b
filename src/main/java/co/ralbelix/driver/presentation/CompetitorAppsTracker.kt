package co.ralbelix.driver.presentation

import android.content.pm.PackageManager
import co.ralbelix.driver.domain.interactors.CompetitorAppsUseCase

/**
 * Reports which competitor driver apps are installed on this device, keyed by its device id.
 */
class CompetitorAppsTracker(
        private val deviceId: String?,
        private val packageManager: PackageManager,
        private val competitorAppsUseCase: CompetitorAppsUseCase
) {

    fun sendCompetitorApps() {
        val installed = COMPETITOR_PACKAGES.filter { isInstalled(it) }
        competitorAppsUseCase.sendCompetitorApps(hashMapOf(
                "udid" to (deviceId ?: ""),
                "apps" to installed.joinToString(",")
        ))
    }

    private fun isInstalled(packageName: String): Boolean = try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private companion object {
        val COMPETITOR_PACKAGES = listOf(
                "com.ubercab.driver",
                "com.cabify.driver",
                "com.didiglobal.driver",
                "ee.mtakso.driver",
                "sinet.startup.inDriver",
                "br.com.easytaxista"
        )
    }
}
