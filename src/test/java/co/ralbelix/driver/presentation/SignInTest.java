/*
 * Drives the sign-in screens through the shared Host: pin fills in the number screen and returns
 * the PIN field, and writing the PIN into that field is what submits it. The tests check what
 * preferences hold after sign-in, that a second launch signs in with a new token without any
 * input, that a wrong PIN keeps the PIN screen with the server's message, and that a link of the
 * app's scheme leads to the earnings fragment. start is public and static so that other tests can
 * prepare the backend and device the same way.
 */
package co.ralbelix.driver.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.utils.DeepLinkHandler;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.ActDefault;
import co.ralbelix.driver.presentation.components.activities.ConnectStepNumberActivity;
import co.ralbelix.driver.presentation.components.activities.ConnectStepPinActivity;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

/**
 * From the launcher, a driver signs in with phone and PIN, and is signed in again on the
 * next start; a link of the app's scheme opens its screen after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void aDriverSignsInWithPhoneAndPinAndTheNextStartSignsInByItself() throws Exception {
        Accounts.Driver driver = start().accounts.add("6912345678", "2468");
        Host host = new Host();
        host.launch();

        // Setting the text of the hidden PIN field is enough to submit it; no button is pressed.
        pin(host, "6912345678").setText("2468");
        Activity main = host.runUntil(ActDefault.class, 30000);
        assertTrue(String.valueOf(main), main instanceof ActDefault);
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        assertEquals("6912345678", prefs.getStringFromPreferences("USERNAME"));
        assertEquals("2468", prefs.getStringFromPreferences("PASSWORD"));
        // driver.token is the token the backend issued on this sign-in.
        assertEquals(driver.token, prefs.getStringFromPreferences("Token"));

        String firstToken = driver.token;
        Host next = new Host();
        next.launch();
        assertTrue(next.runUntil(ActDefault.class, 30000) instanceof ActDefault);
        // The second launch gets a new token from the backend and stores it in place of the first.
        assertTrue(!firstToken.equals(driver.token) && driver.token.equals(prefs.getStringFromPreferences("Token")));
    }

    @Test
    public void aWrongPinShowsTheServersErrorAndStays() throws Exception {
        start().accounts.add("6912345679", "2468");
        Host host = new Host();
        host.launch();

        pin(host, "6912345679").setText("1357");
        // run returns the activity in front after 3 s, which must still be the PIN screen.
        Activity shown = host.run(3000);
        TextView error = shown.findViewById(R.id.pinError);
        assertTrue(shown instanceof ConnectStepPinActivity);
        assertEquals("The phone number or the PIN is wrong", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        // A failed sign-in stores no password.
        assertEquals("", new SharedPrefsRepository().getStringFromPreferences("PASSWORD"));
    }

    @Test
    public void aLinkOfTheAppsSchemeOpensTheEarningsAfterSignIn() throws Exception {
        start().accounts.add("6912345670", "2468");
        // The scheme prefix is a private static field, so it is read by reflection.
        Field scheme = DeepLinkHandler.class.getDeclaredField("LEANPLUM_SCHEME_PREFIX");
        scheme.setAccessible(true);
        Host host = new Host();
        // open starts the app with the link as its data, before any sign-in.
        host.open(Uri.parse(scheme.get(null) + "://open?view=earnings"));

        pin(host, "6912345670").setText("2468");
        ActDefault main = (ActDefault) host.runUntil(ActDefault.class, 30000);
        // The earnings fragment must exist and be visible, not merely added.
        assertTrue(host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Earnings_Tag") != null
                && main.getSupportFragmentManager().findFragmentByTag("Earnings_Tag").isVisible(), 10000));
    }

    public static Backend start() throws Exception {
        Backend backend = Host.backend();
        // The backend outlives each test, so the city is added only the first time.
        if (backend.cities.size() == 0) {
            JsonObject city = new JsonObject();
            city.addProperty("id", "1");
            city.addProperty("name", "Athens");
            backend.cities.add(city);
        }
        // Fixes the device location that later tests compare coordinates against.
        Host.prepareDevice(37.9838, 23.7275);
        return backend;
    }

    /** From the number screen with this phone to the PIN screen; returns its PIN field. */
    public static TextView pin(Host host, String phone) throws Exception {
        Activity number = host.runUntil(ConnectStepNumberActivity.class, 30000);
        assertTrue(String.valueOf(number), number instanceof ConnectStepNumberActivity);
        host.run(500);
        ((TextView) number.findViewById(R.id.phoneNumber)).setText(phone);
        number.findViewById(R.id.validateNumberBtn).performClick();
        Activity pin = host.runUntil(ConnectStepPinActivity.class, 30000);
        assertTrue(String.valueOf(pin), pin instanceof ConnectStepPinActivity);
        // The PIN is typed into this invisible field, not into the visible digit boxes.
        return pin.findViewById(R.id.invisible_pin_tet);
    }
}
