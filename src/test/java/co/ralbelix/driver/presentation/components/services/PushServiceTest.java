package co.ralbelix.driver.presentation.components.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.driver.presentation.components.activities.ActNotification;
import co.ralbelix.driver.presentation.components.activities.ActStart;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void aBackendPushBecomesANotificationOpeningItsDetailOrTheAppForOpenApp() {
        PushService service = Robolectric.buildService(PushService.class).create().get();

        service.onMessageReceived(push("41", "Bonus week", "{\"href\":\"https://site/bonus\",\"name\":\"details\"}"));
        service.onMessageReceived(push("42", "Come back", "{\"href\":\"https://site/app\",\"name\":\"open_app\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        Notification detail = notification("41");
        assertEquals("Bonus week", detail.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double fares all week", detail.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(detail.contentIntent).getSavedIntent();
        assertEquals(ActNotification.class.getName(), opens.getComponent().getClassName());
        NotificationItem item = (NotificationItem) opens.getSerializableExtra("key_notification");
        assertEquals("Bonus week", item.getTitle());
        assertEquals("details", item.getLink().getName());

        assertEquals(ActStart.class.getName(), shadowOf(notification("42").contentIntent).getSavedIntent().getComponent().getClassName());
    }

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
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id.hashCode());
    }
}
