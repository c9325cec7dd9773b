package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class ConnectStepPinActivityTest {

    @Test
    public void aNewUsersCodeIsSentForVerificationAndARefusalShowsInline() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = "{\"errors\":[{\"name\":\"_INVALID_CODE_\",\"message\":\"Wrong code\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(400, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        new SharedPrefsRepository().writeToPreferences("rest", "http://127.0.0.1:" + server.getAddress().getPort());

        ConnectStepPinActivity activity = Robolectric.buildActivity(ConnectStepPinActivity.class,
                ConnectStepPinActivity.getCallingIntent(RuntimeEnvironment.getApplication(), "6912345678", true, false)).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.pinInfo)).getText().toString().endsWith("6912345678"));

        ((TextView) activity.findViewById(R.id.invisible_pin_tet)).setText("4321");
        TextView pinError = activity.findViewById(R.id.pinError);
        for (int i = 0; i < 500 && !"Wrong code".contentEquals(pinError.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);

        assertTrue(request.get(), request.get().startsWith("PUT /driver/account/phone/verify ") && request.get().contains("code=4321"));
        assertEquals("Wrong code", pinError.getText().toString());
        assertEquals(View.VISIBLE, pinError.getVisibility());
    }
}
