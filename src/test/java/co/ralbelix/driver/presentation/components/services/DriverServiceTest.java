package co.ralbelix.driver.presentation.components.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DriverServiceTest {

    @Test
    public void anOnlineDriverInTheBackgroundReportsItsPositionAndThatTheAppIsInTheBackground() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = backend.accounts.add("6912345680", "1234");
        SharedPrefsDataSource prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());
        prefs.writeToPreferences("latitude", 37.98);
        prefs.writeToPreferences("longtitude", 23.72);
        prefs.writeToPreferences("bearing", 90);
        prefs.writeToPreferences("entered_background", false);
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLocationEnabled(true);

        DriverService.startUpdatingPosition(app, 6000);
        ServiceController<DriverService> service = Robolectric.buildService(DriverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The first tick runs half a second after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 500 && (backend.last("POST", "/analytics/driver/track_background") == null || backend.last("POST", "/geo/position/") == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Backend.Call position = backend.last("POST", "/geo/position/");
        assertEquals("/geo/position/@37.98,23.72", position.path);
        assertEquals("90", position.form.get("bearing"));
        assertEquals("true", backend.service.background.get(driver.phone).get("background"));
        assertEquals("37.98", backend.service.background.get(driver.phone).get("lat"));
        for (int i = 0; i < 100 && !prefs.getBooleanFromPreferences("entered_background"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(prefs.getBooleanFromPreferences("entered_background"));
        service.destroy();
    }
}
