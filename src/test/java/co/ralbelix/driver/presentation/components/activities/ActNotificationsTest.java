package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Notifications;

@RunWith(RobolectricTestRunner.class)
public class ActNotificationsTest {

    @Test
    public void theFirstPageOfPushMessagesIsListedByTitle() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend);
        Notifications.add(driver, "2", "New zone", "m", true, "2024-05-01T10:00:00+0000");
        Notifications.add(driver, "1", "Bonus week", "m", false, "2024-05-02T10:00:00+0000");

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToNotifications(host);
        ActNotifications screen = Robolectric.buildActivity(ActNotifications.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationsList);
        SignedInDriver.idleUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bonus week", ((TextView) list.getChildAt(0).findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("New zone", ((TextView) list.getChildAt(1).findViewById(R.id.notificationTitle)).getText().toString());
    }
}
