package co.ralbelix.driver.presentation.presenters;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import co.ralbelix.driver.presentation.components.activities.SignedInDriver;
import co.ralbelix.driver.presentation.components.activities.ActRideTest;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

/**
 * An in-app message over an online driver's socket shows on the screen
 * in front with its buttons, and the tapped one's web action posts to its URL.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppActionTest {

    @Test
    public void aSocketInAppShowsOnTheForegroundScreenAndItsWebActionPostsToTheActionUrl() throws Exception {
        Host host = new Host();
        // launch clears backend.calls once the map screen is in front, so later backend.last
        // lookups see only calls made after sign-in.
        Accounts.Driver driver = SignedInDriver.launch(host, "6944000021");
        Backend backend = Host.backend();
        ActRideTest.goOnline(host, driver);

        // Both actions carry the same params, and only their campaign differs (wk7 and wk8), so
        // each opt-in shows which button was tapped.
        JsonObject inApp = JsonParser.parseString("{\"content\":{\"title\":\"Weekend bonus\",\"message\":\"Opt in for +10%\"},\"actions\":["
                + action("1", "Join", "wk7") + "," + action("2", "Weekdays instead", "wk8") + "]}").getAsJsonObject();
        assertTrue(backend.push.sendInApp(driver, inApp));
        // The dialog is shown on the main looper after the socket message arrives, so the test
        // waits up to ten seconds for it.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(withText(root, "Weekend bonus") != null && withText(root, "Opt in for +10%") != null);
        assertTrue(withText(root, "Weekdays instead") != null);
        assertTrue(withText(root, "Join").performClick());
        assertTrue(host.runUntil(() -> backend.last("POST", "/campaigns/wk7") != null, 5000));

        // wk8 must still be absent, so tapping Join ran only its own action.
        assertNull(backend.service.optIns.get("wk8"));
        // The action's params {"source":"inapp"} are what the backend records for the opt-in.
        assertEquals(Map.of("source", "inapp"), backend.service.optIns.get("wk7"));
        assertEquals("application/json", backend.last("POST", "/campaigns/wk7").headers.get("accept"));

        // The same message again: the other button's action posts to its own URL.
        assertTrue(backend.push.sendInApp(driver, inApp));
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weekdays instead").performClick());
        assertTrue(host.runUntil(() -> backend.service.optIns.get("wk8") != null, 5000));
    }

    /** An in-app button whose web action posts to a campaign's opt-in. */
    private static String action(String id, String label, String campaign) {
        return "{\"id\":\"" + id + "\",\"label\":\"" + label + "\",\"attributes\":{\"color\":\"00AA00|FFFFFF\"},\"action\":{\"type\":\"web\",\"rel\":\""
                + Host.backend().url() + "/campaigns/" + campaign + "/optin\",\"method\":\"POST\",\"async\":true,\"params\":{\"source\":\"inapp\"},"
                + "\"headers\":{\"Accept\":\"application/json\",\"Authorization\":\"\"}}}";
    }
}
