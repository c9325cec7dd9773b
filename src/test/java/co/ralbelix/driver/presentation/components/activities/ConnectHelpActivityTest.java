/*
 * Checks that a driver who forgot the PIN can get a new one by SMS. The driver goes from the PIN
 * screen to the help screen and asks for a reset. The test then checks the reset request, the SMS
 * record and the dialog shown back on the PIN screen. Finally, the PIN received by SMS is typed in
 * and must reach the main screen and be stored.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.SignInTest;
import standin.backend.Backend;
import standin.backend.Profile;
import standin.host.Host;

/** A driver who forgot the PIN gets a new one by SMS through the help screen, and it signs in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectHelpActivityTest {

    @Test
    public void aForgottenPinIsResetBySmsThroughTheHelpScreenAndTheNewPinSignsIn() throws Exception {
        // SignInTest.start gives the backend; the account is added before launch so the phone
        // number is known when the app reaches the PIN step.
        Backend backend = SignInTest.start();
        backend.accounts.add("6944000003", "1234");
        Host host = new Host();
        host.launch();
        // SignInTest.pin enters the phone and returns the PIN field, which is used again at the
        // end.
        TextView pin = SignInTest.pin(host, "6944000003");
        Activity pinScreen = host.front();

        pinScreen.findViewById(R.id.pinResendSms).performClick();
        Activity help = host.runUntil(ConnectHelpActivity.class, 10000);
        assertTrue(String.valueOf(help), help instanceof ConnectHelpActivity);
        help.findViewById(R.id.resendSMSPin).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TaxibeatDialog, 10000));
        // After the reset, the help screen is gone and the PIN screen is in front again, with the
        // dialog over it.
        assertTrue(host.front() == pinScreen);

        Backend.Call reset = backend.last("POST", "/driver/account/password/reset");
        assertEquals("6944000003", reset.form.get("phone_no"));
        // phone_prefix is the app's COUNTRY_CODE resource, sent separately from the number.
        assertEquals(pinScreen.getString(R.string.COUNTRY_CODE), reset.form.get("phone_prefix"));
        // codesSent logs each code delivery as "sms" followed by the phone number; the last entry
        // must be for this driver.
        assertEquals("sms 6944000003", Profile.codesSent.get(Profile.codesSent.size() - 1));
        assertEquals(pinScreen.getString(R.string.resetPasswordActionKey),
                ((TaxibeatDialog) ShadowDialog.getLatestDialog()).getTitle().getText().toString());

        // The PIN the SMS brought signs the driver in.
        String newPin = Profile.received.get("6944000003");
        pin.setText(newPin);
        Activity main = host.runUntil(ActDefault.class, 30000);
        assertTrue(String.valueOf(main), main instanceof ActDefault);
        assertEquals(newPin, new SharedPrefsRepository().getStringFromPreferences("PASSWORD"));
    }
}
