/*
 * Exercises the privacy screen. The test seeds Privacy.TOGGLES and gives the account the privacy
 * section built from them, then opens the screen from the drawer. It switches one toggle on, and
 * switches one off through its confirmation dialog, reading the saved values back from
 * Privacy.TOGGLES. It then checks where each switch is drawn in a rendered picture and opens the
 * policy page. Native graphics mode makes Host.picture produce real pixels for knobAt to compare.
 */
package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.privacy.PrivacyActivity;
import standin.backend.Backend;
import standin.backend.Privacy;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyActivityTest {

    @Test
    public void theAccountsTogglesAreShownAndSwitchingOneOnOrOffAfterConfirmingIsSaved() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // Privacy.TOGGLES is static, so it is cleared to leave exactly these two: marketing on and
        // analytics off.
        Privacy.TOGGLES.clear();
        Privacy.addToggle("marketing", "Offers by e-mail", true);
        Privacy.addToggle("analytics", "Usage analytics", false);
        SignedInDriver.launch(host, "6935000035", driver -> driver.account().add("privacy", Privacy.section(backend)));

        SignedInDriver.fromMenu(host, R.id.menuPrivacyItem);
        Activity screen = host.runUntil(PrivacyActivity.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof PrivacyActivity);
        LinearLayout list = screen.findViewById(R.id.privacy_list);
        // One row per toggle, in the order they were added.
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 10000));
        assertNotNull(withText(list.getChildAt(0), "Offers by e-mail"));
        View analytics = list.getChildAt(1);
        assertNotNull(withText(analytics, "Usage analytics"));

        // Switching on is saved at once, with the whole list: the driver taps the toggle where the screen shows it.
        View check = analytics.findViewById(R.id.privacy_toggle_check);
        assertTrue(host.runUntil(() -> check.isShown() && check.getGlobalVisibleRect(new Rect()), 10000));
        // The toolbar is drawn above the toggles.
        assertTrue(screen.findViewById(R.id.toolbar).getBottom() <= screen.findViewById(R.id.togglesList).getTop());
        host.tap(check);
        // Holds once the backend's stored value for analytics turns true.
        assertTrue(host.runUntil(() -> Privacy.TOGGLES.get(1).get("value").getAsBoolean(), 10000));

        // Switching off asks first.
        host.tap(list.getChildAt(0).findViewById(R.id.privacy_toggle_check));
        // Turning marketing off shows a dialog instead of saving at once.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // The confirm button is found by its text, the disableButtonKey string, inside the
        // dialog's own window.
        View turnOff = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.disableButtonKey));
        // Waits for a measured width so the tap lands on the button.
        assertTrue(host.runUntil(() -> turnOff.getWidth() > 0, 10000));
        host.tap(turnOff);
        assertTrue(host.runUntil(() -> !Privacy.TOGGLES.get(0).get("value").getAsBoolean(), 10000));
        // The earlier switch-on still holds after the whole list is saved again.
        assertEquals(true, Privacy.TOGGLES.get(1).get("value").getAsBoolean());

        // Once settled, the screen shows each switch's value: its knob at the right when on, at the left when off.
        host.runUntil(() -> false, 1000);
        // Written under target/ and overwritten on each run.
        File picture = new File("target/privacy.png");
        Host.picture(screen, picture);
        Bitmap pictured = BitmapFactory.decodeFile(picture.getPath());
        assertTrue(knobAt(pictured, list.getChildAt(0), false));
        assertTrue(knobAt(pictured, list.getChildAt(1), true));

        // The privacy policy opens the page the account's privacy section gives.
        assertTrue(screen.findViewById(R.id.privacyButton).performClick());
        Activity policy = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(policy), policy instanceof SimpleWebViewActivity);
        String shown = shadowOf((WebView) policy.findViewById(R.id.innerWebView)).getLastLoadedUrl();
        // The policy must load from the backend's /web/privacy path.
        assertTrue(shown, shown.startsWith(backend.url() + "/web/privacy"));
    }

    /** Whether the picture shows the row's switch with its knob at the right end (on) or the left end (off), not the other. */
    private static boolean knobAt(Bitmap shown, View row, boolean right) {
        View toggle = row.findViewById(R.id.privacy_toggle_check);
        // The knob's colour is the middle pixel of the circle view's bitmap background; any other
        // kind of background fails the cast.
        Bitmap art = ((BitmapDrawable) toggle.findViewById(R.id.circle).getBackground()).getBitmap();
        int knob = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        Rect at = new Rect();
        assertTrue(toggle.getGlobalVisibleRect(at));
        // The knob's centre sits half the switch's height in from an end. For a switch 40 high
        // spanning x=200..300, end=20, so on samples x=280 and off samples x=220, both at the
        // vertical centre.
        int end = at.height() / 2;
        // The knob colour must appear at the expected end and not at the other, so a knob stuck
        // half way, or a colour found at both ends, returns false.
        return (shown.getPixel(right ? at.right - end : at.left + end, at.centerY()) == knob)
                && (shown.getPixel(right ? at.left + end : at.right - end, at.centerY()) != knob);
    }
}
