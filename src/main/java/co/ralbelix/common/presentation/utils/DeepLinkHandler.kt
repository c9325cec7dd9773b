/*
 * Turns deep links from app launches and pushes into a single pending action held on the object. A
 * later executeDeepLinkAction hands that action to a processor once and then clears it. Launch
 * URIs whose scheme contains "lpbeat" are read directly for a view parameter. Other URIs go
 * through a Branch session, whose callback parses the referral parameters. Because Branch reports
 * through that callback, the action may not be set yet when handleFromLaunch returns.
 */
package co.ralbelix.common.presentation.utils

import android.app.Activity
import android.net.Uri
import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.common.domain.models.Link
import io.branch.referral.Branch
import org.json.JSONObject
import timber.log.Timber

object DeepLinkHandler {

    /**
     * Each successful parse overwrites this value, so only the latest link is kept until it is
     * executed.
     */
    var action: DeepLinkAction? = null

    private const val VIEW = "view"

    private const val UID = "uid"

    private const val DRIVER_REFERRAL = "driver_referral"

    private const val SURGE = "surge"

    private const val LEANPLUM_SCHEME_PREFIX = "lpbeat"

    private const val HTTP = "http"

    fun handleFromLaunch(activity: Activity, data: Uri?) {

        Timber.i("Handle From Launch")
        if (data != null) {
            if (data.scheme.contains(LEANPLUM_SCHEME_PREFIX)) {
                Timber.i("Leanplum Deep Link Detected")
                parseLeanplumDeepLinkData(data)
            } else {
                Timber.i("BranchIO Deep Link Detected")
                initBranchIo(activity, data)
            }
        } else {
            Timber.i("No Deep Link data found")
        }
    }

    fun handleFromPush(link: Link?) {

        Timber.i("Handle From Push")
        if (link != null) {
            parsePushDeepLinkData(link)
        } else {
            Timber.i("No Deep Link data found")
        }
    }

    fun executeDeepLinkAction(processor: Processor) {

        val action = this.action
        if (action != null) {
            processor.process(action)
            // The action is cleared only after process returns; if process throws, the action
            // stays pending.
            this.action = null
        }

    }

    private fun initBranchIo(activity: Activity, data: Uri) {
        Timber.i("Init Branch")
        Branch.getInstance().initSession(Branch.BranchReferralInitListener { referringParams, error ->
            if (error != null) {
                Timber.i("BranchIO Error: \n" + error.message)
            } else {
                parseBranchIoDeepLinkData(referringParams)
            }
        }, data, activity)
    }

    internal fun parseBranchIoDeepLinkData(referringParams: JSONObject) {
        Timber.i("BranchIO Data: \n$referringParams")
        // A uid that is found is stored as the referral code in shared preferences. For missing
        // keys, optString returns the null fallback, which skips the step.
        val referralCode = referringParams.optString(UID, null)
        if (referralCode != null) {
            SharedPrefsRepository().writeToPreferences("referral_code", referralCode)
        }
        val viewId = referringParams.optString(VIEW, null)
        if (viewId != null) {
            action = DeepLinkAction(viewId)
        }
    }

    private fun parsePushDeepLinkData(link: Link) {
        // A surge push becomes an action carrying the Link only when its base contains "http". A
        // driver referral needs no data. Other names are ignored and leave any pending action in
        // place.
        if (link.name == SURGE) {
            if (link.base.contains(HTTP)) {
                action = DeepLinkAction(link.name, link)
            }
        } else if (link.name == DRIVER_REFERRAL) {
            action = DeepLinkAction(link.name)
        }
    }

    private fun parseLeanplumDeepLinkData(data: Uri) {
        val viewId = data.getQueryParameter(VIEW)
        // A missing view parameter yields null, so no action is created.
        if (viewId != null) {
            action = DeepLinkAction(viewId)
        }
    }

    class DeepLinkAction(val id: String, val data: Any? = null)

    interface Processor {
        fun process(action: DeepLinkAction)
    }

}
