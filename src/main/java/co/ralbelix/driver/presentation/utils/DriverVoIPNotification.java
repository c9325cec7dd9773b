/*
 * Fills in the hooks of the shared VoIPNotification with the driver app's own string resources,
 * alert icon and voice-call screen, so the base class builds its call notifications from them.
 */
package co.ralbelix.driver.presentation.utils;

import android.content.Context;
import android.content.Intent;

import co.ralbelix.common.domain.VoiceCallState;
import co.ralbelix.common.presentation.utils.VoIPNotification;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.ActVoiceCall;

public class DriverVoIPNotification extends VoIPNotification {

    /**
     * Each string hook resolves its resource through the given Context when called, so the text
     * follows that context's current configuration.
     */
    @Override
    protected String getPlaceholderNameString(Context context) {
        return context.getString(R.string.beatPassengerKey);
    }

    @Override
    protected String getBeatCallString(Context context) {
        return context.getString(R.string.beatVoiceCallKey);
    }

    @Override
    protected String getEndCallString(Context context) {
        return context.getString(R.string.endKey);
    }

    @Override
    protected String getAcceptCallString(Context context) {
        return context.getString(R.string.acceptCallKey);
    }

    @Override
    protected String getDeclineCallString(Context context) {
        return context.getString(R.string.declineCallKey);
    }

    @Override
    protected String getCancelCallString(Context context) {
        // The cancel label reuses the general cancel string rather than a call-specific key.
        return context.getString(R.string.cancel);
    }

    @Override
    protected String getOutgoingCallString(Context context) {
        return context.getString(R.string.callingKey);
    }

    @Override
    protected String getIncomingCallString(Context context) {
        return context.getString(R.string.incomingCallKey);
    }

    @Override
    protected Intent getDeepLinkIntent(Context context, VoiceCallState callState, int missedCalls) {
        // Passes the call state and missed-call count through unchanged, so ActVoiceCall alone
        // decides what the intent opens.
        return ActVoiceCall.getDeepLinkIntent(context, callState, missedCalls);
    }

    @Override
    protected int getAlertIcon(Context context) {
        // Returns a drawable resource id; the Context argument is not used.
        return R.drawable.alert_icon;
    }
}
