/*
 * Builds and posts the app's notifications: an ongoing driver-service notification under a fixed
 * id, and push notifications keyed by each NotificationItem's int id. On Android 8.0 and later,
 * createNotificationChannels must run before posting, because each notification names one of the
 * two channel ids and the system will not show it on a channel that was never created. Each show
 * and hide pair uses the same id, so a hide removes what its show posted and a repeated show
 * replaces it in place.
 */
package co.ralbelix.driver.presentation.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.components.activities.ActStart;

public class NotificationUtils {
    /**
     * Shared by the show and hide service methods; a push item whose int id equals this value
     * would replace or cancel the service notification.
     */
    public static final int SERVICE_NOTIFICATION_ID = 1000;

    /**
     * These ids tie each builder to the channel made for it in createNotificationChannels;
     * changing one without the other leaves notifications on a channel that does not exist.
     */
    public static final String IMPORTANT_PUSH_NOTIFICATIONS_CHANNEL_ID = "IMPORTANT_PUSH_NOTIFICATIONS_CHANNEL_ID";
    public static final String DRIVER_SERVICE_PUSH_NOTIFICATIONS_CHANNEL_ID = "DRIVER_SERVICE_PUSH_NOTIFICATIONS_CHANNEL_ID";


    public NotificationUtils() {
    }

    /** Driver Service Notification */

    public static void showDriverServiceNotification(Context context) {
        // A null context makes this a silent no-op; hideDriverServiceNotification has no such
        // check.
        if(context != null){
            Intent notificationIntent = getNotificationIntent(context);
            Notification n = getDriverServiceNotification(context, notificationIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(SERVICE_NOTIFICATION_ID, n);
        }
    }

    public static void hideDriverServiceNotification(final Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(SERVICE_NOTIFICATION_ID);
    }

    public static Notification getDriverServiceNotification(final Context context, Intent notificationIntent) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 21991806, notificationIntent, 0);
        // setChannelId only takes effect on Android 8.0 and later; earlier versions use the
        // builder's own settings.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(context.getString(R.string.notificationAvailableTickerKey))
                .setContentTitle(context.getString(R.string.notificationAvailableTickerKey))
                .setSmallIcon(R.drawable.alert_icon)
                .setColor(ContextCompat.getColor(context, R.color.textview_black))
                .setContentText(context.getString(R.string.driverKey))
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setChannelId(DRIVER_SERVICE_PUSH_NOTIFICATIONS_CHANNEL_ID);
        return builder.build();
    }

    /** Push Notification */

    private static NotificationCompat.Builder createPushNotification(final Context context, NotificationItem notificationItem, Intent gotToIntent) {
        // Using the item's int id as the request code keeps PendingIntents for different items
        // apart, so each notification opens its own goToIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationItem.getIntId(), gotToIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

        // The vibrate pattern reads as wait 1000 ms, vibrate 500 ms, pause 1000 ms, vibrate 500
        // ms; on Android 8.0 and later the channel's matching pattern applies instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(notificationItem.getTitle())
                .setSmallIcon(R.drawable.alert_icon)
                .setColor(ContextCompat.getColor(context, R.color.textview_black))
                .setOngoing(true)
                .setDefaults(android.app.Notification.DEFAULT_SOUND)
                .setVibrate(new long[]{1000, 500, 1000, 500})
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setChannelId(IMPORTANT_PUSH_NOTIFICATIONS_CHANNEL_ID);

        // Without a description the notification shows only its title, with no text, ticker or
        // expanded style.
        if(notificationItem.hasDescription()){
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(notificationItem.getDescription()))
                    .setTicker(notificationItem.getDescription())
                    .setContentText(notificationItem.getDescription());
        }

        return builder;
    }

    public static void showPushNotification(final Context context, NotificationItem notificationItem, @NonNull Intent goToIntent) {
        NotificationCompat.Builder messageNotificationBuilder = createPushNotification(context, notificationItem, goToIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The item's int id is the notification id, so a later item with the same id replaces this
        // one, and hidePushNotification cancels by that id.
        notificationManager.notify(notificationItem.getIntId(), messageNotificationBuilder.build());
    }

    public static void hidePushNotification(final Context context, NotificationItem notificationItem) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationItem.getIntId());
    }

    public static void createNotificationChannels() {
        // Below Android 8.0 there are no channels and this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Creates notification channel on device

            // Uses the DriverApplication singleton rather than a passed Context, so it must run
            // after that instance exists.
            NotificationManager notificationManager = DriverApplication.getInstance().getSystemService(NotificationManager.class);

            // Creating a channel whose id already exists keeps that channel's importance, sound
            // and vibration, so later changes here reach only devices where it was never created.
            NotificationChannel pushNotificationChannel = new NotificationChannel(IMPORTANT_PUSH_NOTIFICATIONS_CHANNEL_ID, "Push Notifications High Importance", NotificationManager.IMPORTANCE_HIGH); //new NotificationChannel Oreo verision
            pushNotificationChannel.setDescription("Push Notifications channel High Importance");
            pushNotificationChannel.setVibrationPattern(new long[]{1000, 500, 1000, 500});
            pushNotificationChannel.enableVibration(true);
            pushNotificationChannel.shouldVibrate();
            notificationManager.createNotificationChannel(pushNotificationChannel);

            NotificationChannel driverServiceNotificationChannel = new NotificationChannel(DRIVER_SERVICE_PUSH_NOTIFICATIONS_CHANNEL_ID, "Driver Service Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            driverServiceNotificationChannel.setDescription("Driver Service Notifications channel");
            // Clearing the sound keeps the ongoing service notification silent each time it is
            // posted or updated.
            driverServiceNotificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(driverServiceNotificationChannel);
        }
    }

    public static Intent getNotificationIntent(final Context context) {
        // Targets ActStart with the launcher action and category plus FLAG_ACTIVITY_NEW_TASK, so a
        // tap reopens the app as a launcher tap would.
        Intent i = new Intent(context, ActStart.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        return i;
    }

}
