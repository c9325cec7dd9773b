package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;

@RunWith(RobolectricTestRunner.class)
public class ActSettingsTest {

    @Test
    public void servicesAndLanguagesPickedOnTopOfTheAccountsAreSaved() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend);
        SignedInDriver.pref("languages_enabled", true);
        driver.account().add("profile", JsonParser.parseString("{\"services\":[\"ac\"],\"languages\":[\"en\"]}"));
        JsonArray vehicles = new JsonArray();
        vehicles.add(JsonParser.parseString("{\"id_vehicle\":\"77\",\"properties\":{\"wifi\":{\"enabled\":false},"
                + "\"visibility_radius\":{\"min\":1,\"max\":10,\"current\":5}}}"));
        driver.details.add("vehicles", vehicles);
        Resources.SERVICES.clear();
        Resources.SERVICES.addAll(List.of("ac", "pets", "wifi"));
        Resources.LANGUAGES.clear();
        Resources.addLanguage("en", "English");
        Resources.addLanguage("gr", "Greek");

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToSettings(host);
        ActivityController<ActSettings> controller = Robolectric.buildActivity(ActSettings.class, shadowOf(host).getNextStartedActivity()).setup();
        ActSettings screen = controller.get();
        LinearLayout services = screen.findViewById(R.id.servicesPanel);
        idleUntil(() -> services.getChildCount() == 3);
        assertEquals("driver_languages,vehicle_services", backend.last("GET", "/resource").query.get("embed"));
        services.getChildAt(1).performClick();

        // The languages screen gets the merged list and hands back the driver's pick.
        screen.findViewById(R.id.languagesPanel).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ActLanguages languages = Robolectric.buildActivity(ActLanguages.class, asked.intent).setup().get();
        RecyclerView list = languages.findViewById(R.id.languagesList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        languages.onBackPressed();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(languages).getResultCode(), shadowOf(languages).getResultIntent());

        screen.findViewById(R.id.actionSubmit).performClick();
        idleUntil(() -> backend.last("PUT", "/driver/account") != null);

        assertEquals("ac,pets", backend.last("PUT", "/driver/account").form.get("services"));
        assertEquals("en,gr", backend.last("PUT", "/driver/account").form.get("languages"));
        // Once closed, the screen no longer takes the account answers other screens ask for.
        controller.destroy();
    }
}
