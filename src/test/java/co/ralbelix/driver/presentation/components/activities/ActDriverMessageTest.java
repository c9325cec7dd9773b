package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Resources.MessageDriver;
import co.ralbelix.driver.domain.models.State.State;

@RunWith(RobolectricTestRunner.class)
public class ActDriverMessageTest {

    @Test
    public void listsTheBackendsMessagesWithoutTheAbortOneAndReturnsThePickedOneWithTheState() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/resource", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            byte[] bytes = ("{\"list\":[{\"id\":\"7\",\"text\":\"I am outside\",\"icon\":\"i\"},"
                    + "{\"id\":\"9\",\"text\":\"Cancel\",\"abort\":true}]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        new SharedPrefsRepository().writeToPreferences("rest", "http://127.0.0.1:" + server.getAddress().getPort());
        State state = new State();
        state.setId("42");

        Intent intent = ActDriverMessage.getCallingIntent(RuntimeEnvironment.getApplication(), state);
        ActDriverMessage activity = Robolectric.buildActivity(ActDriverMessage.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.messagesContainer);
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);

        assertTrue(query.get().contains("embed=driver_messages"));
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("msg1", row.getContentDescription());
        assertEquals("I am outside", ((TextView) row.findViewById(R.id.driverMessageTitle)).getText().toString());
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("7", ((MessageDriver) result.getSerializableExtra(ActDriverMessage.DRIVER_MESSAGE_RESULT_KEY)).getId());
        assertEquals("42", ((State) result.getSerializableExtra(ActDriverMessage.STATE_RESULT_KEY)).getId());
    }
}
