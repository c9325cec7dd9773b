/*
 * Checks editing the driver's email from the profile. The email screen submits on the keyboard's
 * Done action. An invalid address raises the error panel and sends nothing. A valid one is sent as
 * the email field of a PUT to /driver/account, closes the screen and shows on the profile. Each
 * attempt reopens the email screen through emailField.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActEmailTest {

    @Test
    public void aValidEmailIsSavedOnTheAccountAndShownOnTheProfileAndAnInvalidOneIsNotSent() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        SignedInDriver.launch(host, "6930000030");

        // The profile is opened through DriverProfileActivityTest's helper.
        Activity profile = DriverProfileActivityTest.open(host);
        TextView email = emailField(host, profile);
        email.setText("not-an-email");
        // Done is the action the email screen treats as submit.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The looper runs briefly so validation can show the error panel on whatever screen is in
        // front.
        host.run(200);
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.error_panel).getVisibility());
        // A null here means no PUT to the account was recorded at all, not merely a different
        // value.
        assertNull(backend.last("PUT", "/driver/account"));

        email.setText("new@example.com");
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The profile coming back to the front shows that the email screen closed after the save.
        assertTrue(host.runUntil(() -> host.front() == profile, 10000));
        assertEquals("new@example.com", backend.last("PUT", "/driver/account").form.get("email"));
        // The profile's email line rereads the saved value, which can arrive later than the screen
        // change.
        assertTrue(host.runUntil(() -> "new@example.com".equals(DriverProfileActivityTest.text(profile, R.id.tv_email)), 10000));

        // An address whose domain ends in a name of more than three letters is valid too.
        TextView other = emailField(host, profile);
        other.setText("new@example.info");
        other.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.runUntil(() -> host.front() == profile, 10000));
        // The last PUT now carries the address ending in .info, showing the longer ending was
        // accepted and sent.
        assertEquals("new@example.info", backend.last("PUT", "/driver/account").form.get("email"));
    }

    /** From the profile, the email entry opens the email screen; its field. */
    private static TextView emailField(Host host, Activity profile) throws InterruptedException {
        DriverProfileActivityTest.tap(host, profile, R.id.cnt_email);
        // The email screen starts on the looper, so the field is only read once it is in front.
        Activity screen = host.runUntil(ActEmail.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof ActEmail);
        return screen.findViewById(R.id.email_ttv);
    }
}
