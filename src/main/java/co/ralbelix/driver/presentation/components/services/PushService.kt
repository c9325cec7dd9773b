/*
 * Receives Firebase pushes through the Leanplum base class, logs Sinch payloads, and sorts pushes
 * that carry a "message" entry by matching it against three anchor-tag patterns. Each accepted
 * push becomes a Handler Message aimed at the inner MessageHandler. The handler is built in
 * onCreate, so it runs on that thread's looper, and it calls back into the service. Referral links
 * post a bus event. Balance links and other links that are not ignored become system notifications
 * built from a copy of the push data.
 */
package co.ralbelix.driver.presentation.components.services

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message

import co.ralbelix.common.data.entities.responses.LinkRaw
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.domain.models.Link
import co.ralbelix.common.domain.models.NotificationItem
import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.domain.models.ReferralDetailsUpdated
import co.ralbelix.driver.presentation.components.activities.ActAccountHistory
import co.ralbelix.driver.presentation.components.activities.ActEarningsBalance
import co.ralbelix.driver.presentation.components.activities.ActNotification
import co.ralbelix.driver.presentation.components.activities.ActStart
import co.ralbelix.driver.presentation.utils.NotificationUtils

import com.google.firebase.messaging.RemoteMessage
import com.leanplum.LeanplumPushFirebaseMessagingService
import com.sinch.android.rtc.SinchHelpers

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import timber.log.Timber

class PushService : LeanplumPushFirebaseMessagingService() {

    /**
     * Assigned in onCreate, so it exists before any push can be handled, and it holds the service
     * only weakly.
     */
    private lateinit var messageHandler: MessageHandler
    /**
     * All three patterns are used with matches(), so the whole value must be a single empty anchor
     * with the given target attribute. Any text outside the tag makes the push fall through to the
     * generic branch.
     */
    private val ignoreMessagesPattern: Pattern = Pattern.compile("<a.*?target=\"app:passenger-message\"[^>]*></a>")
    private val driverReferralsUpdatedMatcher: Pattern = Pattern.compile("<a.*?target=\"app:driver-referral\"[^>]*></a>")
    private val driverShowNotificationAndBalanceMatcher: Pattern = Pattern.compile("<a.*?target=\"app:driver-balance\"[^>]*></a>")

    override fun onCreate() {
        super.onCreate()
        messageHandler = MessageHandler(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.i("Push message...")
        // The super call runs first so Leanplum can process its own payloads, and the routing
        // below still runs afterwards.
        super.onMessageReceived(remoteMessage)
        if (remoteMessage == null) {
            return
        }
        // Sinch payloads are checked first and are only logged, even if they also carry a
        // "message" key.
        if (SinchHelpers.isSinchPushPayload(remoteMessage.data)) {
            Timber.i("Sinch push: %s", remoteMessage.data)
        } else if (remoteMessage.data.containsKey(KEY_SERVER_PUSH_MESSAGE)) {
            Timber.i("Beat push: %s", remoteMessage.data)

            val message: Message?
            val link = remoteMessage.data[KEY_SERVER_PUSH_MESSAGE] as String

            // The order of checks is referral, then balance, then ignore, then generic. For
            // example, a link whose target is "app:passenger-message" leaves message null, so
            // nothing is sent.
            if (driverReferralsUpdatedMatcher.matcher(link).matches()) {
                message = Message()
                message.what = MESSAGE_UPDATE_REFERRALS
                message.target = messageHandler
            } else if (driverShowNotificationAndBalanceMatcher.matcher(link).matches()) {
                val bundle = Bundle()
                // The push data is copied into a HashMap so it can go into the Bundle as a
                // Serializable. The handler casts it back from the Bundle by the same key.
                bundle.putSerializable(MESSAGE_DATA_ITEM, HashMap(remoteMessage.data))

                message = Message()
                message.what = MESSAGE_SHOW_BALANCE
                message.data = bundle
                message.target = messageHandler
            } else {
                if (ignoreMessagesPattern.matcher(link).matches()) {
                    message = null
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable(MESSAGE_DATA_ITEM, HashMap(remoteMessage.data))

                    message = Message()
                    message.what = MESSAGE_SERVER_PUSH
                    message.data = bundle
                    message.target = messageHandler
                }
            }
            // This only queues the message, so building the notification or posting the event
            // happens later on the handler's looper, not inside this callback.
            message?.sendToTarget()
        }
    }

    // region Basic Notification Push

    private fun showPushNotification(data: HashMap<String, String?>) {
        val notification = toNotification(data)
        // A link named "open_app" launches the start screen. Any other link, or no link at all,
        // opens the notification details screen with this item.
        val intent = if (isLinkOpenApp(notification.link)) {
            ActStart.getCallingIntent(this)
        } else {
            ActNotification.getCallingIntent(this, notification)
        }
        NotificationUtils.showPushNotification(this, notification, intent)
    }

    private fun showBalanceNotification(data: HashMap<String, String?>) {
        val notification = toNotification(data)
        // A stored boolean preference picks the native earnings screen; when it is false, account
        // history is opened instead.
        val balanceIntent = if (showNativeBalance()) {
            ActEarningsBalance.getCallingIntent(this)
        } else {
            ActAccountHistory.getCallingIntent(this, null)
        }
        // Assigning to flags replaces any flags the calling intent already had, leaving only
        // CLEAR_TOP. If the target activity is already running, the activities above it are
        // closed.
        balanceIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        NotificationUtils.showPushNotification(this, notification, balanceIntent)
    }

    private fun toNotification(data: HashMap<String, String?>): NotificationItem {
        val notification = NotificationItem()
        // Missing keys simply leave the matching field null.
        notification.id = data["id"]
        notification.title = data["title"]
        notification.message = data["message"]
        notification.description = data["description"]
        // The link arrives as JSON text. If parsing gives null, the safe call leaves the link
        // null, which later routes to the notification details screen.
        notification.link = FormatUtils.deserializeFromJson(data["link"], LinkRaw::class.java)?.toLink()
        notification.isRead = false
        // The timestamp is the time the push was received on the device, not a time sent in the
        // push.
        notification.time = FormatUtils.getFormattedDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ssZ")
        return notification
    }

    private fun isLinkOpenApp(link: Link?): Boolean {
        return link != null && "open_app" == link.name
    }

    private fun showNativeBalance(): Boolean = SharedPrefsUseCase(SharedPrefsRepository.getInstance())
        .getBooleanPref("show_native_my_balance")

    // endregion
    private fun postReferralsUpdated() {
        // Any exception from posting to the UI bus is printed and swallowed, so the handler keeps
        // running.
        try {
            BusProvider.getUIBusInstance().post(ReferralDetailsUpdated())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The weak reference keeps a queued message from holding a destroyed service in memory.
     */
    private class MessageHandler internal constructor(pushService: PushService) : Handler() {

        private val pushServiceReference: WeakReference<PushService> = WeakReference(pushService)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg == null) {
                return
            }
            // If the service has already been collected, the message is dropped without any
            // action.
            val pushService = pushServiceReference.get() ?: return

            // Only the server-push and balance messages carry the serialized map; the referral
            // message has no data. Unknown what codes match no branch and are ignored.
            @Suppress("UNCHECKED_CAST")
            when (msg.what) {
                MESSAGE_SERVER_PUSH ->
                    pushService.showPushNotification(msg.data.getSerializable(MESSAGE_DATA_ITEM) as HashMap<String, String?>)
                MESSAGE_UPDATE_REFERRALS -> pushService.postReferralsUpdated()
                MESSAGE_SHOW_BALANCE ->
                    pushService.showBalanceNotification(msg.data.getSerializable(MESSAGE_DATA_ITEM) as HashMap<String, String?>)
            }
        }
    }

    companion object {

        /**
         * This is the key of the push data entry that holds the link markup. The three values
         * below are the Message.what codes read by MessageHandler.
         */
        private const val KEY_SERVER_PUSH_MESSAGE = "message"
        private const val MESSAGE_SERVER_PUSH = 0
        private const val MESSAGE_UPDATE_REFERRALS = 1
        private const val MESSAGE_SHOW_BALANCE = 2
        private const val MESSAGE_DATA_ITEM = "messageData"
    }
}
