package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.privacy.PrivacyActivity;
import standin.backend.Backend;
import standin.backend.Privacy;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void theAccountsTogglesAreShownAndSwitchingOneOnOrOffAfterConfirmingIsSaved() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        Privacy.TOGGLES.clear();
        Privacy.addToggle("marketing", "Offers by e-mail", true);
        Privacy.addToggle("analytics", "Usage analytics", false);
        SignedInDriver.launch(host, "6935000035", driver -> driver.account().add("privacy", Privacy.section(backend)));

        SignedInDriver.fromMenu(host, R.id.menuPrivacyItem);
        Activity screen = host.runUntil(PrivacyActivity.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof PrivacyActivity);
        LinearLayout list = screen.findViewById(R.id.privacy_list);
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 10000));
        assertNotNull(withText(list.getChildAt(0), "Offers by e-mail"));
        View analytics = list.getChildAt(1);
        assertNotNull(withText(analytics, "Usage analytics"));

        // Switching on is saved at once, with the whole list: the driver taps the toggle where the screen shows it.
        View check = analytics.findViewById(R.id.privacy_toggle_check);
        assertTrue(host.runUntil(() -> check.isShown() && check.getGlobalVisibleRect(new Rect()), 10000));
        // The toolbar is drawn above the toggles.
        assertTrue(screen.findViewById(R.id.toolbar).getBottom() <= screen.findViewById(R.id.togglesList).getTop());
        check.performClick();
        assertTrue(host.runUntil(() -> Privacy.TOGGLES.get(1).get("value").getAsBoolean(), 10000));

        // Switching off asks first.
        list.getChildAt(0).findViewById(R.id.privacy_toggle_check).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.disableButtonKey)).performClick();
        assertTrue(host.runUntil(() -> !Privacy.TOGGLES.get(0).get("value").getAsBoolean(), 10000));
        assertEquals(true, Privacy.TOGGLES.get(1).get("value").getAsBoolean());

        // The privacy policy opens the page the account's privacy section gives.
        assertTrue(screen.findViewById(R.id.privacyButton).performClick());
        Activity policy = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(policy), policy instanceof SimpleWebViewActivity);
        String shown = shadowOf((WebView) policy.findViewById(R.id.innerWebView)).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(backend.url() + "/web/privacy"));
    }
}
