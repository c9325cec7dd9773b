/*
 * Drives StatusRepository.changeStatus against an in-process Backend and captures the
 * ChangeStatusError that the repository posts on the REST bus. The test class is itself the bus
 * subscriber. goOnline writes the backend URL and a fresh token into preferences, registers the
 * test, asks to go online, and then pumps the main looper until an error has been posted. The
 * @After method undoes the backend failure switch and the bus registration.
 */
package co.ralbelix.driver.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.domain.models.errors.ChangeStatusError;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StatusRepositoryTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own Backend and driver
     * account.
     */
    private final Backend backend = Backend.start();
    private final Accounts.Driver driver = backend.accounts.add("6912345676", "1234");
    /**
     * Set from the bus delivery and read by the polling loop in goOnline.
     */
    private final AtomicReference<ChangeStatusError> posted = new AtomicReference<>();

    @Subscribe
    public void on(ChangeStatusError error) {
        posted.set(error);
    }

    @After
    public void stop() {
        backend.unavailable = false;
        // Unregistering ensures the bus no longer delivers to this test instance once the test has
        // finished.
        BusProvider.getRestBusInstance().unregister(this);
    }

    @Test
    public void aRefusedGoOnlineBecomesTheBlockedErrorItsCallersCheck() throws Exception {
        JsonObject block = new JsonObject();
        block.addProperty("type", "_DRIVER_BLOCKED_ERROR_");
        block.addProperty("reason", "Blocked");
        // A block_status object in the driver's properties makes the backend refuse the go-online
        // request with this type and reason.
        driver.properties().add("block_status", block);

        ChangeStatusError error = goOnline();

        // The lookup is by path prefix, and the full path shows that going online posts to
        // "/driver/status/av".
        assertEquals("/driver/status/av", backend.last("POST", "/driver/status").path);
        assertTrue(error.isBlocked());
        assertFalse(error.isNetworkTypeError());
        assertFalse(error.isAvailable());
        assertEquals("Blocked", error.getMessage());
    }

    @Test
    public void aServerFailureCountsAsANetworkError() throws Exception {
        // The backend then fails requests, and the repository reports that failure as a
        // network-type error rather than a block.
        backend.unavailable = true;

        ChangeStatusError error = goOnline();

        assertTrue(error.isNetworkTypeError());
        assertFalse(error.isBlocked());
    }

    private ChangeStatusError goOnline() throws Exception {
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());
        // Registration must come before changeStatus so that an error posted quickly is not
        // missed.
        BusProvider.getRestBusInstance().register(this);

        StatusRepository.getInstance().changeStatus(true, new HashMap<>());
        // Up to 500 rounds of 10 ms. Each sleep gives background work time to post to the main
        // looper, and each idle runs what was posted.
        for (int i = 0; i < 500 && posted.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return posted.get();
    }
}
