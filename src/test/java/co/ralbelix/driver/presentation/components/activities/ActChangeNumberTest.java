package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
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
import standin.backend.Profile;

@RunWith(RobolectricTestRunner.class)
public class ActChangeNumberTest {

    @Test
    public void aNewNumberGetsACodeThatChangesTheDriversNumber() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, "6900000028");

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToChangeNumber(host);
        ActChangeNumber screen = Robolectric.buildActivity(ActChangeNumber.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView number = screen.findViewById(R.id.new_number_tev);
        number.setText("6911111128");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent pin = null;
        for (int i = 0; i < 500 && pin == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            pin = shadowOf(screen).getNextStartedActivity();
        }

        assertEquals("6911111128", backend.last("POST", "/driver/account/phone/change/sms").form.get("phone_new_no"));
        assertEquals("6911111128", Profile.newPhones.get("6900000028"));
        ConnectStepPinActivity pinScreen = Robolectric.buildActivity(ConnectStepPinActivity.class, pin).setup().get();
        assertEquals(screen.getString(R.string.numberVerificationExplanationLabelKey) + " 6911111128",
                ((TextView) pinScreen.findViewById(R.id.pinInfo)).getText().toString());

        // The code the new number received changes the number, and the profile opens.
        ((TextView) pinScreen.findViewById(R.id.invisible_pin_tet)).setText(Profile.received.get("6911111128"));
        Intent[] profile = new Intent[1];
        SignedInDriver.idleUntil(() -> (profile[0] = shadowOf(pinScreen).getNextStartedActivity()) != null);
        assertEquals("6911111128", driver.phone);
        assertSame(driver, backend.accounts.get("6911111128"));
        assertNull(backend.accounts.get("6900000028"));
        assertTrue(profile[0].getComponent().getClassName().contains("DriverProfileActivity"));
        assertEquals("6911111128", new SharedPrefsRepository().getStringFromPreferences("USERNAME"));
    }
}
