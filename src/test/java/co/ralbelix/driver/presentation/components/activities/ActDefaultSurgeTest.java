/*
 * Seeds one zone with a square polygon and a surge amount, plus a zones version, then signs the
 * driver in. The test opens the pricing page from the surge button and checks its URL carries the
 * driver's token. It then changes the backend's version and advances the main looper two minutes
 * to bring on the next poll. The final checks compare the version query sent on the zones call
 * with the one sent on the heatmaps call.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

/**
 * The map screen polls the surges of the zones stored at sign-in, its
 * surge button opens the dynamic-pricing page; when the backend's zones change, the next poll is
 * told so, and the app fetches the zones again before it asks at their new version.
 */
@RunWith(RobolectricTestRunner.class)
public class ActDefaultSurgeTest {

    @Test
    public void theSurgeButtonOpensThePricingPageAndChangedZonesAreFetchedAgainBeforeTheSurges() throws Exception {
        Backend backend = Host.backend();
        // This is the version the app stores along with the zones at sign-in.
        backend.surges.zonesVersion = "2026-01-01";
        backend.zones.add(JsonParser.parseString("{\"id_zone\":\"zone1\",\"id_district\":\"district1\",\"id_city\":\"c1\",\"name\":\"Syntagma\","
                + "\"center_lat\":\"37.975\",\"center_lng\":\"23.735\",\"geojson\":{\"coordinates\":"
                + "[[[23.73,37.97],[23.74,37.97],[23.74,37.98],[23.73,37.98]]]}}"));
        backend.surges.amounts.put("zone1", 20);
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345619");
        ActDefault main = (ActDefault) host.front();

        View surgeButton = main.findViewById(R.id.surgeIndicator);
        assertTrue(host.runUntil(surgeButton::isShown, 10000));
        assertTrue(surgeButton.performClick());
        Activity page = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(page), page instanceof SimpleWebViewActivity);
        String url = shadowOf((WebView) page.findViewById(R.id.innerWebView)).getLastLoadedUrl();
        // The page URL must start with the driver_dynamic_pricing link from the driver menu and
        // contain the driver's token.
        assertTrue(url, url.startsWith(driver.details.getAsJsonObject("driver_menu").get("driver_dynamic_pricing").getAsString()));
        assertTrue(url, url.contains("token=" + driver.token));
        // Going back returns to the map screen, whose polling must continue.
        page.onBackPressed();
        assertTrue(host.runUntil(ActDefault.class, 5000) instanceof ActDefault);

        // The backend's zones change; two minutes on, the map screen polls the surges again.
        backend.surges.zonesVersion = "2026-03-01";
        // idleFor moves the paused main looper's clock on by two minutes, running the delayed
        // posts due in that time, such as the next surge poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(host.runUntil(() -> backend.last("GET", "/service/surge/heatmaps") != null
                && "2026-03-01".equals(backend.last("GET", "/service/surge/heatmaps").query.get("last_heatmap_version_datetime")), 10000));
        // The zones call went out with the old version, and the heatmaps call carries the new one.
        // So the zones were fetched again first, as the poll's reply demanded.
        assertEquals("2026-01-01", backend.last("GET", "/resource/heatmap/zones").query.get("last_heatmap_version_datetime"));
        // The surge button is still shown after the zones were replaced.
        assertTrue(surgeButton.isShown());
    }
}
