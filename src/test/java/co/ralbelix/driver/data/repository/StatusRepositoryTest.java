package co.ralbelix.driver.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.domain.models.errors.ChangeStatusError;

@RunWith(RobolectricTestRunner.class)
public class StatusRepositoryTest {

    private static final AtomicReference<String> path = new AtomicReference<>();
    private static final AtomicReference<Object[]> reply = new AtomicReference<>();
    private static HttpServer server;
    private final AtomicReference<ChangeStatusError> posted = new AtomicReference<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            byte[] bytes = ((String) reply.get()[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders((Integer) reply.get()[0], bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @Subscribe
    public void on(ChangeStatusError error) {
        posted.set(error);
    }

    @After
    public void stop() {
        BusProvider.getRestBusInstance().unregister(this);
    }

    @Test
    public void aRefusedGoOnlineBecomesTheBlockedErrorItsCallersCheck() throws Exception {
        ChangeStatusError error = goOnlineAgainst(403, "{\"errors\":[{\"name\":\"_DRIVER_BLOCKED_ERROR_\",\"message\":\"Blocked\"}]}");

        assertEquals("/driver/status/av", path.get());
        assertTrue(error.isBlocked());
        assertFalse(error.isNetworkTypeError());
        assertFalse(error.isAvailable());
        assertEquals("Blocked", error.getMessage());
    }

    @Test
    public void aServerFailureCountsAsANetworkError() throws Exception {
        ChangeStatusError error = goOnlineAgainst(502, "bad gateway");

        assertTrue(error.isNetworkTypeError());
        assertFalse(error.isBlocked());
    }

    private ChangeStatusError goOnlineAgainst(int status, String body) throws Exception {
        reply.set(new Object[]{status, body});
        new SharedPrefsRepository().writeToPreferences("rest", "http://127.0.0.1:" + server.getAddress().getPort());
        BusProvider.getRestBusInstance().register(this);

        StatusRepository.getInstance().changeStatus(true, new HashMap<>());
        for (int i = 0; i < 500 && posted.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return posted.get();
    }
}
