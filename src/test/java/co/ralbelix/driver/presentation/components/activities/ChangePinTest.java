package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {

    @Test
    public void theNewPinIsSavedOnTheAccountAndInThePrefs() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, "6900000029");

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToChangePin(host);
        ConnectStepPinActivity screen = Robolectric.buildActivity(ConnectStepPinActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(screen.getString(R.string.changePINKey), ((TextView) screen.findViewById(R.id.pinTitle)).getText().toString());
        ((TextView) screen.findViewById(R.id.invisible_pin_tet)).setText("5678");
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("5678", backend.last("PUT", "/driver/account").form.get("pin"));
        assertEquals("5678", driver.pin);
        assertEquals("5678", new SharedPrefsRepository().getStringFromPreferences("PASSWORD"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
