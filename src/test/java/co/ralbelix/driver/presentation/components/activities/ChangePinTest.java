/*
 * Checks that a signed-in driver can change the PIN from the profile. Setting four digits in the
 * hidden PIN field submits the new PIN and returns to the profile. The new PIN must then appear in
 * the backend request, on the backend account and in the stored preferences.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {

    @Test
    public void theNewPinIsSavedOnTheAccountAndInThePrefs() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        Accounts.Driver driver = SignedInDriver.launch(host, "6929000029");

        // The profile screen is opened through DriverProfileActivityTest's helpers, and the
        // change-PIN row is tapped there.
        Activity profile = DriverProfileActivityTest.open(host);
        DriverProfileActivityTest.tap(host, profile, R.id.cnt_change_pin);
        Activity screen = host.runUntil(ConnectStepPinActivity.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof ConnectStepPinActivity);
        assertEquals(screen.getString(R.string.changePINKey), ((TextView) screen.findViewById(R.id.pinTitle)).getText().toString());
        ((TextView) screen.findViewById(R.id.invisible_pin_tet)).setText("5678");
        assertTrue(host.runUntil(() -> host.front() == profile, 10000));

        // The new PIN must reach three places: the account update request, the backend's driver
        // record, and the stored PASSWORD preference.
        assertEquals("5678", backend.last("PUT", "/driver/account").form.get("pin"));
        assertEquals("5678", driver.pin);
        assertEquals("5678", new SharedPrefsRepository().getStringFromPreferences("PASSWORD"));
    }
}
