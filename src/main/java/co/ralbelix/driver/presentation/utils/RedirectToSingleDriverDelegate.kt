/*
 * Decides whether to hand off to another installed app and reports the outcome through Callbacks.
 * checkForSingleDriverAppInstalled scans the installed packages for a name containing
 * SINGLE_DRIVER_PACKAGE_NAME, and skips the scan when this app itself carries that package name.
 * If a match is found, it asks the Navigator to open that app. withRedirect fires only when the
 * navigation succeeds, so each call ends in exactly one callback.
 */
package co.ralbelix.driver.presentation.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import co.ralbelix.driver.presentation.navigation.Navigator

class RedirectToSingleDriverDelegate(private val context: Context, private val navigator: Navigator, private val listener: Callbacks) {

    interface Callbacks {
        fun withRedirect()
        fun withoutRedirect()
    }

    companion object {
        const val SINGLE_DRIVER_PACKAGE_NAME = "co.taxibeat.driver"

    }

    fun checkForSingleDriverAppInstalled() {

        val accountExists = hasSingleDriverAppInstalled()

        when(accountExists){
            true -> {
                // A matching package is not enough, because the navigator can still report
                // failure; in that case the caller gets withoutRedirect.
                if (navigator.navigateToSingleDriverApp(context)) listener.withRedirect() else listener.withoutRedirect()
            }
            false -> {
                listener.withoutRedirect()
            }
        }
    }


    private fun hasSingleDriverAppInstalled():Boolean {
        val localPackageNAme = context.packageName

        // Running as that package itself counts as not installed, so the app never redirects to
        // itself.
        if (localPackageNAme == SINGLE_DRIVER_PACKAGE_NAME) {
            return false
        }

        val packageManager = context.packageManager

        val packages:List<PackageInfo> = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
        packages.forEach { packageInfo ->
            when(packageInfo.packageName.contains(SINGLE_DRIVER_PACKAGE_NAME)){
                true -> {
                    return true
                }
                false -> {

                }
            }
        }

        return false
    }
}
