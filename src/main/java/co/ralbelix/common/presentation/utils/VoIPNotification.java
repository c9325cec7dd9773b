package co.ralbelix.common.presentation.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.domain.VoiceCallState;

import java.util.ArrayList;

/**
 * Shows a single ongoing call notification; each show or update replaces it because every call
 * uses the same id.
 */
public abstract class VoIPNotification {

    public static final int DEEP_LINK_RESUME = 0;
    public static final int DEEP_LINK_ANSWER = 1;
    public static final int DEEP_LINK_HANG_UP = 2;
    public static final int DEEP_LINK_SPEAKER = 3;
    public static final int DEEP_LINK_MICROPHONE = 4;
    private final int VOIP_NOTIFICATION_ID = 1001;
    private final String VOIP_NOTIFICATION_CHANNEL_ID = "voip-notification-channel";
    /**
     * Set when hide runs, so an avatar that loads late does not bring back a notification that was
     * cancelled.
     */
    private boolean hidden;

    public void show(final Context context, final VoiceCallState state) {
        // On API 26+ the channel has to exist before notify. Creating it again with the same id is
        // allowed, but its importance and sound cannot change after the first creation.
        createVoIPNotificationChannel(context);
        
        final NotificationCompat.Builder builder = createVoIPNotification(context, state);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(VOIP_NOTIFICATION_ID, builder.build());

        hidden = false;
        
        // The notification is posted at once without an avatar, then posted again with the bitmap
        // as the large icon once it loads.
        if (state.getCallee() != null && state.getCallee().hasAvatarUrl()) {
            new ImageLoader().url(state.getCallee().getAvatarUrl())
                    .into(new ImageLoader.BitmapCallbacksAdapter() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            super.onBitmapLoaded(bitmap);

                            // This can run after hide, or after a later show with a newer state.
                            // This callback still rebuilds from the state it captured.
                            if (hidden) {
                                return;
                            }

                            NotificationCompat.Builder notificationCompatBuilder = createVoIPNotification(context, state);
                            notificationCompatBuilder.setLargeIcon(bitmap);
                            NotificationManager notificationManager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(VOIP_NOTIFICATION_ID, notificationCompatBuilder.build());
                        }
                    })
                    .download();
        }
    }

    public void hide(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(VOIP_NOTIFICATION_ID);

        hidden = true;
    }

    @DrawableRes
    protected abstract int getAlertIcon(Context context);

    protected abstract String getEndCallString(Context context);

    protected abstract String getBeatCallString(Context context);

    protected abstract String getDeclineCallString(Context context);

    protected abstract String getAcceptCallString(Context context);

    protected abstract String getCancelCallString(Context context);

    protected abstract String getIncomingCallString(Context context);

    protected abstract String getOutgoingCallString(Context context);

    protected abstract String getPlaceholderNameString(Context context);

    protected abstract Intent getDeepLinkIntent(Context context, VoiceCallState state,
                                                int deepLink);

    private PendingIntent createVoIPPendingIntent(Context context, VoiceCallState state,
                                                  int deepLink) {
        Intent intent = getDeepLinkIntent(context, state, deepLink);
        // The deepLink value is used as the request code, so each action gets its own
        // PendingIntent. With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of the
        // other actions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, deepLink, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private void createVoIPNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context
                    .getSystemService(NotificationManager.class);

            NotificationChannel notificationChannel = new NotificationChannel(
                    VOIP_NOTIFICATION_CHANNEL_ID, "VoIP Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Notifications on VoIP calls");
            // Setting the sound to null makes the channel play no sound for these notifications.
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private NotificationCompat.Builder createVoIPNotification(Context context,
                                                              VoiceCallState state) {
        ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        String displayName;
        if (state.getCallee() != null && state.getCallee().hasName()) {
            displayName = state.getCallee().getName();
        } else {
            displayName = getPlaceholderNameString(context);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                VOIP_NOTIFICATION_CHANNEL_ID);
        // An answered call offers only hang-up. An unanswered incoming call offers accept and
        // decline, and an outgoing one offers cancel.
        if (state.isAnswered()) {
            actions.add(new NotificationCompat.Action(android.R.drawable.ic_menu_call,
                    getEndCallString(context),
                    createVoIPPendingIntent(context, state, DEEP_LINK_HANG_UP)));

            builder.setContentTitle(displayName);
            builder.setContentText(getBeatCallString(context));
            // setWhen gets now minus the answer time, so the chronometer counts from that
            // difference, not from the answer time itself.
            builder.setWhen(System.currentTimeMillis() - state.getAnswerTimeMillis());
            builder.setUsesChronometer(true);
        } else {
            String rejectString;
            if (!state.isOutgoingCall()) {
                actions.add(new NotificationCompat.Action(android.R.drawable.ic_menu_call,
                        getAcceptCallString(context),
                        createVoIPPendingIntent(context, state, DEEP_LINK_ANSWER)));
                rejectString = getDeclineCallString(context);
            } else {
                rejectString = getCancelCallString(context);
            }

            actions.add(new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel,
                rejectString,
                createVoIPPendingIntent(context, state, DEEP_LINK_HANG_UP)));

            builder.setTicker(displayName);
            builder.setContentTitle(displayName);

            if (state.isOutgoingCall()) {
                builder.setContentText(getOutgoingCallString(context));
            } else {
                builder.setContentText(getIncomingCallString(context));
            }

            builder.setUsesChronometer(false);
        }

        builder.setSmallIcon(getAlertIcon(context))
                .setColor(ContextCompat.getColor(context, R.color.textview_black))
                .setAutoCancel(true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(createVoIPPendingIntent(context, state, DEEP_LINK_RESUME));

        // Actions are added in list order, so accept appears before decline.
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }

        return builder;
    }

}
