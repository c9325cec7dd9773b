/*
 * Feeds two pushes straight into the app's messaging service and checks the notifications they
 * become. The message push shows its title and description, and its tap opens the message screen,
 * after which the app posts a read callback. The open_app push's tap goes to the start screen
 * instead. notification finds a posted notification by the hash of the push id, and push builds
 * the data payload the service reads.
 */
package co.ralbelix.driver.presentation.components.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.ActNotification;
import co.ralbelix.driver.presentation.components.activities.ActStart;
import co.ralbelix.driver.presentation.components.activities.SignedInDriver;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Notifications;
import standin.host.Host;

/**
 * A push the device delivers to the app's messaging service becomes a
 * notification; tapping it opens the message, which the app marks read, or the app itself for
 * an open-app link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void aBackendPushBecomesANotificationWhoseTapOpensTheMessageOrTheAppForOpenApp() throws Exception {
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6944000020");
        Backend backend = Host.backend();
        // Message 41 must exist on the backend so the opened message has content and its read
        // callback has a target.
        Notifications.add(driver, "41", "Bonus week", "Double fares all week", false, "2026-01-05T10:00:00+0200");

        // The device hands each push to the app's messaging service.
        PushService service = Robolectric.buildService(PushService.class).create().get();
        // The service is built and created through Robolectric and called directly, in place of
        // delivery by the messaging platform.
        service.onMessageReceived(push("41", "Bonus week", "{\"href\":\"https://site/bonus\",\"name\":\"details\"}"));
        service.onMessageReceived(push("42", "Come back", "{\"href\":\"https://site/app\",\"name\":\"open_app\"}"));
        // Both notifications are polled for, since notification returns null until one is posted.
        assertTrue(host.runUntil(() -> notification("41") != null && notification("42") != null, 5000));
        Notification detail = notification("41");
        assertEquals("Bonus week", detail.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double fares all week", detail.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent inside the pending intent shows the open_app push's tap goes to the
        // start activity.
        assertEquals(ActStart.class.getName(), shadowOf(notification("42").contentIntent).getSavedIntent().getComponent().getClassName());

        // Sending the content intent does what a tap on the notification does.
        detail.contentIntent.send();
        Activity message = host.runUntil(ActNotification.class, 10000);
        assertTrue(String.valueOf(message), message instanceof ActNotification);
        assertEquals("Bonus week", ((TextView) message.findViewById(R.id.notificationTitle)).getText().toString());
        // Marking the message read posts to a callback path that ends with its id.
        assertTrue(host.runUntil(() -> backend.last("POST", "/callback/notification/push/41") != null, 5000));
    }

    /**
     * The link field is a JSON string whose name chooses the destination: details opens the
     * message and open_app opens the app. The message field wraps the title in an anchor, and the
     * description is the same for both pushes.
     */
    private static RemoteMessage push(String id, String title, String link) {
        return new RemoteMessage.Builder("driver@push")
                .addData("message", "<a href=\"x\">" + title + "</a>")
                .addData("id", id)
                .addData("title", title)
                .addData("description", "Double fares all week")
                .addData("link", link)
                .build();
    }

    private static Notification notification(String id) {
        // Notifications are looked up by the String hashCode of the push id.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id.hashCode());
    }
}
