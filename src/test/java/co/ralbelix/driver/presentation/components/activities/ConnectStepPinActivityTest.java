/*
 * Drives the PIN step on Robolectric. SignInTest.start and SignInTest.pin bring up the backend and
 * the PIN screen for one phone. The test then types a wrong code and the right one, and checks the
 * verify calls, the credentials left in prefs, and the close action on the registration screen.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.SignInTest;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

/** For a new driver: the code from the SMS verifies the phone, and registration follows. */
@RunWith(RobolectricTestRunner.class)
public class ConnectStepPinActivityTest {

    @Test
    public void aNewDriversCodeFromTheSmsVerifiesThePhoneAWrongOneIsRefusedInline() throws Exception {
        Backend backend = SignInTest.start();
        Host host = new Host();
        host.launch();
        // pin is the field the code is typed into; no button is pressed below, so typing alone
        // triggers the verify call.
        TextView pin = SignInTest.pin(host, "6944000001");
        Activity pinScreen = host.front();
        Accounts.Driver driver = backend.accounts.get("6944000001");
        // The expected phone comes from the backend's account, so it is not repeated as a literal.
        assertTrue(((TextView) pinScreen.findViewById(R.id.pinInfo)).getText().toString().endsWith(driver.phone));

        // Picks a code that can never be the account's: 1111 when the real code is 0000, and 0000
        // otherwise.
        pin.setText("0000".equals(driver.code) ? "1111" : "0000");
        TextView pinError = pinScreen.findViewById(R.id.pinError);
        // Waits up to 10 s of the host's clock for the inline error; by then the verify call it
        // answers is the latest PUT.
        assertTrue(host.runUntil(() -> pinError.getText().length() > 0, 10000));
        Backend.Call verify = backend.last("PUT", "/driver/account/phone/verify");
        assertEquals(driver.phone, verify.form.get("phone_no"));
        assertEquals("The code is wrong", pinError.getText().toString());
        assertEquals(View.VISIBLE, pinError.getVisibility());
        // A refused code leaves the account without a pin.
        assertNull(driver.pin);

        // Kept before typing, so the later asserts compare against exactly the code that was sent.
        String code = driver.code;
        pin.setText(code);
        // Registration may take longer to reach the front, hence the 30 s bound; runUntil returns
        // whatever activity is in front, so the message names it on failure.
        Activity registration = host.runUntil(ActRegistration.class, 30000);
        assertTrue(String.valueOf(registration), registration instanceof ActRegistration);
        assertEquals(code, backend.last("PUT", "/driver/account/phone/verify").form.get("code"));
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        // After a successful verify, prefs hold the phone, code and token under USERNAME, PASSWORD
        // and Token, the same keys SignedInDriver writes for a returning driver.
        assertEquals(driver.phone, prefs.getStringFromPreferences("USERNAME"));
        assertEquals(code, prefs.getStringFromPreferences("PASSWORD"));
        assertEquals(driver.token, prefs.getStringFromPreferences("Token"));

        // The registration page's first step (no history): the toolbar's left action closes it.
        WebView web = ((TaxibeatWebView) registration.findViewById(R.id.webview)).getWebView();
        ((ActRegistration.TaxibeatJSInterfaceRegistration) shadowOf(web).getJavascriptInterface("TaxibeatJSInterface")).viewRendered(false);
        // The tap only lands once the window has focus.
        assertTrue(host.runUntil(registration::hasWindowFocus, 5000));
        host.tap(registration.findViewById(R.id.toolbarLeftAction));
        assertTrue(host.runUntil(registration::isFinishing, 5000));
    }
}
