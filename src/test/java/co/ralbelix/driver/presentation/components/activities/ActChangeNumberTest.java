/*
 * Walks a signed-in driver from the profile to the change-number screen. The driver submits a new
 * number with the keyboard's Done action, reaches the PIN screen, and types the code the backend
 * recorded for that number. The test then checks the backend request, the PIN screen's text, and
 * the backend account, which is now stored under the new number as the same object. It also checks
 * the stored username and the number the profile shows.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Profile;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActChangeNumberTest {

    @Test
    public void aNewNumberGetsACodeThatChangesTheDriversNumber() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        Accounts.Driver driver = SignedInDriver.launch(host, "6928000028");

        // open brings up the profile screen, and tap presses its change-number row.
        DriverProfileActivityTest.tap(host, DriverProfileActivityTest.open(host), R.id.cnt_change_number);
        Activity screen = host.runUntil(ActChangeNumber.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof ActChangeNumber);
        TextView number = screen.findViewById(R.id.new_number_tev);
        number.setText("6928000128");
        // The number is submitted through the keyboard's Done action; no button is pressed.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity pin = host.runUntil(ConnectStepPinActivity.class, 10000);
        assertTrue(String.valueOf(pin), pin instanceof ConnectStepPinActivity);
        assertEquals("6928000128", backend.last("POST", "/driver/account/phone/change/sms").form.get("phone_new_no"));
        // The PIN screen's info text is the explanation label, a space, and the new number.
        assertEquals(screen.getString(R.string.numberVerificationExplanationLabelKey) + " 6928000128",
                ((TextView) pin.findViewById(R.id.pinInfo)).getText().toString());

        // The code the new number received changes the number, and the profile shows it.
        ((TextView) pin.findViewById(R.id.invisible_pin_tet)).setText(Profile.received.get("6928000128"));
        Activity profile = host.runUntil(DriverProfileActivity.class, 10000);
        assertTrue(String.valueOf(profile), profile instanceof DriverProfileActivity);
        assertEquals("6928000128", driver.phone);
        // The same Driver object is now stored under the new number, and the next line shows the
        // old key is gone.
        assertSame(driver, backend.accounts.get("6928000128"));
        assertNull(backend.accounts.get("6928000028"));
        assertEquals("6928000128", new SharedPrefsRepository().getStringFromPreferences("USERNAME"));
        // The profile's phone label can update after the screen opens, so the test waits for it.
        assertTrue(host.runUntil(() -> "6928000128".equals(DriverProfileActivityTest.text(profile, R.id.tv_users_phone_number)), 10000));
    }
}
