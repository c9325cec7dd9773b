/*
 * Installs another driver app's package, signs a driver in, and checks that the installed app is
 * reported and that the install attribution carries the device id. It then takes the driver online
 * and checks that position posts follow the device's fix. Finally it sends the app to the launcher
 * and back and checks the background flag flips to "true" and then "false". postedAt parses the
 * coordinates from the latest position post's path.
 */
package co.ralbelix.driver.presentation.components.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.ralbelix.common.presentation.utils.PhoneUtils;
import co.ralbelix.driver.presentation.components.activities.ActRideTest;
import co.ralbelix.driver.presentation.components.activities.SignedInDriver;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

/**
 * The start from the launcher reports the competitor apps installed and the install's
 * attribution; an online driver's position, following the device's fix as it moves, goes out each round, and leaving the app for the
 * launcher and coming back to it are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverServiceTest {

    @Test
    public void anOnlineDriverReportsPositionsAndThatTheAppWentToTheBackground() throws Exception {
        PackageInfo competitor = new PackageInfo();
        competitor.packageName = "ee.mtakso.driver";
        // The package is registered before launch so the sign-in's scan of installed apps sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(competitor);
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6944000030");
        Backend backend = Host.backend();
        assertTrue(driver.details.get("competitor_apps").getAsString().contains("ee.mtakso.driver"));
        // The sign-in enqueues the install attribution, which the job scheduler runs.
        assertTrue(host.runUntil(() -> backend.service.attributions.containsKey(driver.phone), 10000));
        // The reported udid must equal the app's own device id helper for this application.
        assertEquals(PhoneUtils.getUDIDIMEI(RuntimeEnvironment.getApplication()), backend.service.attributions.get(driver.phone).get("udid"));

        ActRideTest.goOnline(host, driver);
        assertTrue(host.runUntil(() -> backend.last("POST", "/geo/position/") != null, 10000));
        assertTrue(postedAt(backend, 37.9838, 23.7275));
        // The fix's horizontal accuracy goes out as a form field and is compared as text.
        assertEquals("5", backend.last("POST", "/geo/position/").form.get("haccuracy"));
        // The posts follow the device's fix as it moves.
        Host.moveDevice(37.9900, 23.7300);
        // After the device moves, the latest post must carry the new fix.
        assertTrue(host.runUntil(() -> postedAt(backend, 37.99, 23.73), 10000));

        host.home();
        assertTrue(host.runUntil(() -> backend.service.background.containsKey(driver.phone), 15000));
        assertEquals("true", backend.service.background.get(driver.phone).get("background"));
        // near allows for differences in how the latitude is formatted as text.
        assertTrue(SignedInDriver.near(37.99, backend.service.background.get(driver.phone).get("lat")));
        // Back to the app from the launcher a while later: the map screen starts again, and that is reported too.
        host.run(3000);
        host.launch();
        // The same background entry is overwritten on return, so its flag now reads "false".
        assertTrue(host.runUntil(() -> "false".equals(backend.service.background.get(driver.phone).get("background")), 15000));
    }

    /** Whether the last position posted is this one, as the device's receiver reads it. */
    private static boolean postedAt(Backend backend, double lat, double lng) {
        // The path reads "/geo/position/@" then lat,lng. For "/geo/position/@37.99,23.73" the
        // split gives "37.99" and "23.73", and further parts are ignored. A post must already
        // exist, so callers wait for one first.
        String[] at = backend.last("POST", "/geo/position/").path.substring("/geo/position/@".length()).split(",");
        return SignedInDriver.near(lat, at[0]) && SignedInDriver.near(lng, at[1]);
    }
}
