/*
 * Checks the menu's unread notification count and reading a notification. Two notifications are
 * added in the launch callback before the app starts; only one counts as unread, so the badge
 * shows 1. The inbox lists them newest first. Opening the unread one shows its text without markup
 * and posts a read callback for its id. Back on the map, the same badge shows 0.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Notifications;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActNotificationsTest {

    @Test
    public void theMenuCountsTheUnreadMessagesAndReadingOneMarksItRead() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        SignedInDriver.launch(host, "6926000026", driver -> {
            Notifications.add(driver, "2", "New zone", "m", true, "2024-05-01T10:00:00+0000");
            // This entry, flagged false, is the one counted unread; reading it later brings the
            // badge to zero.
            Notifications.add(driver, "1", "Bonus week", "Drive <b>more</b>", false, "2024-05-02T10:00:00+0000");
        });
        Activity main = host.front();
        TextView badge = main.findViewById(R.id.menuNotificationsItem).findViewById(R.id.tbMenuItem_notification);
        // The badge is set after the app has fetched notifications, so the test polls for it.
        assertTrue(host.runUntil(() -> "1".contentEquals(badge.getText()), 10000));

        SignedInDriver.fromMenu(host, R.id.menuNotificationsItem);
        Activity inbox = host.runUntil(ActNotifications.class, 10000);
        RecyclerView list = inbox.findViewById(R.id.notificationsList);
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 10000));
        // The later timestamp comes first in the list.
        assertEquals("Bonus week", ((TextView) list.getChildAt(0).findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("New zone", ((TextView) list.getChildAt(1).findViewById(R.id.notificationTitle)).getText().toString());

        list.getChildAt(0).performClick();
        Activity message = host.runUntil(ActNotification.class, 10000);
        // The <b> markup in the body is rendered, not shown as text.
        assertEquals("Drive more", ((TextView) message.findViewById(R.id.notificationMessage)).getText().toString());
        // Opening the message posts to the callback for id 1, which is how it becomes read.
        assertTrue(host.runUntil(() -> backend.last("POST", "/callback/notification/push/1") != null, 10000));
        message.findViewById(R.id.okButton).performClick();
        // OK returns to the same inbox instance rather than a new one.
        assertTrue(host.runUntil(ActNotifications.class, 10000) == inbox);
        host.tap(inbox.findViewById(R.id.toolbar).findViewById(R.id.toolbarLeftAction));
        assertTrue(host.runUntil(ActDefault.class, 10000) == main);
        // The badge view belongs to the same map instance and now reads 0 without reopening the
        // menu.
        assertEquals("0", badge.getText().toString());
    }
}
