package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Profile;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ConnectHelpActivityTest {

    @Test
    public void aForgottenPinIsResetBySmsThroughTheHelpScreenAndTheNewPinSignsIn() throws Exception {
        Backend backend = Host.backend();
        Host.prepareDevice(37.98, 23.72);
        backend.accounts.add("6912345678", "1234");
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("has_voice_option_on_help", true);

        ConnectStepPinActivity pinScreen = Robolectric.buildActivity(ConnectStepPinActivity.class,
                ConnectStepPinActivity.getCallingIntent(RuntimeEnvironment.getApplication(), "6912345678", false, false)).setup().get();
        pinScreen.findViewById(R.id.pinResendSms).performClick();
        ShadowActivity.IntentForResult help = shadowOf(pinScreen).getNextStartedActivityForResult();
        ConnectHelpActivity helpScreen = Robolectric.buildActivity(ConnectHelpActivity.class, help.intent).setup().get();
        helpScreen.findViewById(R.id.resendSMSPin).performClick();
        assertTrue(helpScreen.isFinishing());

        shadowOf(pinScreen).receiveResult(help.intent, shadowOf(helpScreen).getResultCode(), null);
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof TaxibeatDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Backend.Call reset = backend.last("POST", "/driver/account/password/reset");
        assertEquals("6912345678", reset.form.get("phone_no"));
        assertEquals(pinScreen.getString(R.string.COUNTRY_CODE), reset.form.get("phone_prefix"));
        assertEquals("sms 6912345678", Profile.codesSent.get(Profile.codesSent.size() - 1));
        assertEquals(pinScreen.getString(R.string.resetPasswordActionKey),
                ((TaxibeatDialog) ShadowDialog.getLatestDialog()).getTitle().getText().toString());

        // The PIN the SMS brought signs the driver in.
        String newPin = Profile.received.get("6912345678");
        shadowOf(pinScreen).clearNextStartedActivities();
        ((TextView) pinScreen.findViewById(R.id.invisible_pin_tet)).setText(newPin);
        Intent[] next = new Intent[1];
        SignedInDriver.idleUntil(() -> (next[0] = shadowOf(pinScreen).getNextStartedActivity()) != null);
        assertEquals(ActDefault.class.getName(), next[0].getComponent().getClassName());
        assertEquals(newPin, prefs.getStringFromPreferences("PASSWORD"));
    }
}
