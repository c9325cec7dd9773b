package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActDefaultSurgeTest {

    @Test
    public void outdatedZonesAreFetchedAgainBeforeTheSurgesAndTheSurgeButtonOpensThePricingPage() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, false);
        String pricing = driver.details.getAsJsonObject("driver_menu").get("driver_dynamic_pricing").getAsString();
        SignedInDriver.pref("heatmaps_enabled", true);
        // The driver's zones are older than the backend's, which surge in Syntagma.
        new SharedPrefsRepository().writeToPreferences("last_heatmap_zones_version_datetime", "2026-01-01");
        backend.surges.zonesVersion = "2026-03-01";
        backend.zones.add(JsonParser.parseString("{\"id_zone\":\"z19\",\"id_district\":\"d19\",\"id_city\":\"c1\",\"name\":\"Syntagma\","
                + "\"center_lat\":\"37.975\",\"center_lng\":\"23.735\",\"geojson\":{\"coordinates\":"
                + "[[[23.73,37.97],[23.74,37.97],[23.74,37.98],[23.73,37.98]]]}}"));
        backend.surges.amounts.put("z19", 20);

        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class,
                ActDefault.getCallingIntent(RuntimeEnvironment.getApplication(), DefaultPresenter.Input.createForStatus())).setup();
        ActDefault activity = controller.get();
        // Told its zones are outdated, the map screen fetches them and asks again at their version.
        SignedInDriver.waitFor(() -> backend.last("GET", "/service/surge/heatmaps") != null
                && "2026-03-01".equals(backend.last("GET", "/service/surge/heatmaps").query.get("last_heatmap_version_datetime")));
        assertEquals("2026-01-01", backend.last("GET", "/resource/heatmap/zones").query.get("last_heatmap_version_datetime"));
        assertEquals("2026-03-01", backend.last("GET", "/service/surge/heatmaps").query.get("last_heatmap_version_datetime"));

        View surgeButton = activity.findViewById(R.id.surgeIndicator);
        SignedInDriver.waitFor(() -> surgeButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, surgeButton.getVisibility());
        assertTrue(surgeButton.performClick());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(pricing));
        assertTrue(page.getStringExtra("url").contains("token=" + driver.token));
        controller.pause().stop().destroy();
    }
}
