package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;

@RunWith(RobolectricTestRunner.class)
public class ActNotificationsTest {

    @Test
    public void theFirstPageOfPushMessagesIsListedByTitle() throws Exception {
        byte[] body = ("{\"meta\":{\"links\":[]},\"items\":["
                + "{\"id\":\"1\",\"title\":\"Bonus week\",\"message\":\"m\",\"is_read\":false,\"ts\":\"2024-05-02T10:00:00+0000\"},"
                + "{\"id\":\"2\",\"title\":\"New zone\",\"message\":\"m\",\"is_read\":true,\"ts\":\"2024-05-01T10:00:00+0000\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/driver/notifications/push", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        new SharedPrefsRepository().writeToPreferences("rest", "http://127.0.0.1:" + server.getAddress().getPort());

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToNotifications(host);
        ActNotifications screen = Robolectric.buildActivity(ActNotifications.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationsList);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bonus week", ((TextView) list.getChildAt(0).findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("New zone", ((TextView) list.getChildAt(1).findViewById(R.id.notificationTitle)).getText().toString());
    }
}
