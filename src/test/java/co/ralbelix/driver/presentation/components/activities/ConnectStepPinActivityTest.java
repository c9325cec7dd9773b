package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConnectStepPinActivityTest {

    @Test
    public void aNewUsersCodeIsSentForVerificationAndARefusalShowsInline() throws Exception {
        Backend backend = Backend.start();
        // A new account waits for the code from its SMS.
        Accounts.Driver driver = backend.accounts.add("6912345677", null);
        driver.code = "1234";
        new SharedPrefsRepository().writeToPreferences("rest", backend.url());

        ConnectStepPinActivity activity = Robolectric.buildActivity(ConnectStepPinActivity.class,
                ConnectStepPinActivity.getCallingIntent(RuntimeEnvironment.getApplication(), driver.phone, true, false)).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.pinInfo)).getText().toString().endsWith(driver.phone));

        ((TextView) activity.findViewById(R.id.invisible_pin_tet)).setText("4321");
        TextView pinError = activity.findViewById(R.id.pinError);
        SignedInDriver.idleUntil(() -> pinError.getText().length() > 0);

        Backend.Call verify = backend.last("PUT", "/driver/account/phone/verify");
        assertEquals(driver.phone, verify.form.get("phone_no"));
        assertEquals("4321", verify.form.get("code"));
        assertEquals("The code is wrong", pinError.getText().toString());
        assertEquals(View.VISIBLE, pinError.getVisibility());
        assertNull(driver.pin);
    }
}
