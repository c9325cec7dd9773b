/*
 * Routes deep link actions by their string id. Known ids open a screen through the navigator with
 * the stored context. A few other ids go to an optional custom handler. Ids that match neither
 * list do nothing, and neither do the custom ids when no handler was given.
 */
package co.ralbelix.driver.presentation.utils

import android.content.Context

import androidx.annotation.VisibleForTesting

import co.ralbelix.common.presentation.utils.DeepLinkHandler
import co.ralbelix.driver.presentation.navigation.Navigator

/**
 * Processor for deep link actions.
 * If you NEED to handle non-deep-link actions, use [CustomDeepLinkHandler] for that
 */
class DeepLinkProcessor(
        val context: Context,
        val navigator: Navigator,
        private val customDeepLinkHandler: CustomDeepLinkHandler? = null
) : DeepLinkHandler.Processor {

    /**
     * For example, both "referral" and "driver_referral" open the referrals menu, while "surge"
     * reaches onSurge only when a handler was passed in.
     */
    override fun process(action: DeepLinkHandler.DeepLinkAction) {
        when (action.id) {
            DEEP_LINK_EARNINGS -> navigator.navigateToEarnings(context)
            DEEP_LINK_BONUSES -> navigator.navigateToBonuses(context)
            DEEP_LINK_CHANGE_TAG -> navigator.navigateToUploadTag(context, false)
            DEEP_LINK_INVOICE_DETAILS -> navigator.navigateToInvoicingDetails(context, false)
            DEEP_LINK_PROFILE -> navigator.navigateToProfile(context, false)
            DEEP_LINK_CIRCULATION_PERMIT -> navigator.navigateToChangeSoat(context)
            DEEP_LINK_UPLOAD_CRIMINAL_RECORD -> navigator.navigateToUploadCriminalRecords(context)
            DEEP_LINK_REFERRAL -> navigator.navigateToMenuReferrals(context)
            PUSH_DEEP_LINK_REFERRALS -> navigator.navigateToMenuReferrals(context)

            else -> if (customDeepLinkHandler != null) {
                // This branch is only reached with a non-null handler, so its calls need no safe
                // call; ids it does not list are ignored.
                when (action.id) {
                    DEEP_LINK_CHANGE_EMAIL -> customDeepLinkHandler.onChangeEmail()
                    DEEP_LINK_BLOG -> customDeepLinkHandler.onBlog()
                    DEEP_LINK_BALANCE -> customDeepLinkHandler.onBalance()
                    PUSH_DEEP_LINK_SURGE -> customDeepLinkHandler.onSurge()
                }
            }
        }
    }

    /**
     * Callbacks for ids that the caller handles itself instead of through the navigator.
     */
    interface CustomDeepLinkHandler {
        fun onChangeEmail()

        fun onBlog()

        fun onBalance()

        fun onSurge()
    }

    /**
     * String ids that are compared against action.id; each constant is marked VisibleForTesting.
     */
    companion object {

        //region DEEP LINKS CONST
        @VisibleForTesting
        const val DEEP_LINK_EARNINGS = "earnings"
        @VisibleForTesting
        const val DEEP_LINK_BONUSES = "bonuses"
        @VisibleForTesting
        const val DEEP_LINK_CHANGE_TAG = "change_tag"
        @VisibleForTesting
        const val DEEP_LINK_CHANGE_EMAIL = "change_email"
        @VisibleForTesting
        const val DEEP_LINK_INVOICE_DETAILS = "invoice_details"
        @VisibleForTesting
        const val DEEP_LINK_BLOG = "blog"
        @VisibleForTesting
        const val DEEP_LINK_PROFILE = "profile"
        @VisibleForTesting
        const val DEEP_LINK_BALANCE = "balance"
        @VisibleForTesting
        const val DEEP_LINK_CIRCULATION_PERMIT = "circulation_permit"
        @VisibleForTesting
        const val DEEP_LINK_UPLOAD_CRIMINAL_RECORD = "upload_criminal_record"
        @VisibleForTesting
        const val DEEP_LINK_REFERRAL = "referral"

        /**
         * The ids with the PUSH prefix go through the same when as the other ids.
         */
        @VisibleForTesting
        const val PUSH_DEEP_LINK_SURGE = "surge"
        @VisibleForTesting
        const val PUSH_DEEP_LINK_REFERRALS = "driver_referral"
        //endregion
    }
}
