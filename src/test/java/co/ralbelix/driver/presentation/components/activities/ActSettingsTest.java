/*
 * Tests the settings screen against an account and resources seeded in the backend. The first test
 * merges the driver's saved services and languages with the full resource lists, picks one more of
 * each, and checks the comma-joined lists sent on submit. The second test runs Settings offline
 * with no kept account. The Wi-Fi switch and the range slider must still respond once the error
 * dialog is dismissed. The third test sets night mode at sign-in, switches to day mode in
 * Settings, and checks the map screen's colours and drawer after each recreation. Backend settings
 * changed by a test are restored in a finally block.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActSettingsTest {

    @Test
    public void servicesAndLanguagesPickedOnTopOfTheAccountsAreSaved() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // SERVICES and LANGUAGES are static, so they are emptied before being set. The screen then
        // lists exactly three services and two languages.
        Resources.SERVICES.clear();
        Resources.SERVICES.addAll(List.of("ac", "pets", "wifi"));
        Resources.LANGUAGES.clear();
        Resources.addLanguage("en", "English");
        Resources.addLanguage("gr", "Greek");
        // Before sign-in, the driver's profile keeps only "ac" and "en". Their vehicle gets Wi-Fi
        // disabled and a radius of 1 to 10, currently 5.
        SignedInDriver.launch(host, "6933000033", driver -> {
            driver.account().getAsJsonObject("profile").add("services", JsonParser.parseString("[\"ac\"]"));
            driver.account().getAsJsonObject("profile").add("languages", JsonParser.parseString("[\"en\"]"));
            driver.details.getAsJsonArray("vehicles").get(0).getAsJsonObject().add("properties", JsonParser.parseString(
                    "{\"wifi\":{\"enabled\":false},\"visibility_radius\":{\"min\":1,\"max\":10,\"current\":5}}"));
        });

        SignedInDriver.fromMenu(host, R.id.menuSettingsItem);
        Activity screen = host.runUntil(ActSettings.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof ActSettings);
        LinearLayout services = screen.findViewById(R.id.servicesPanel);
        // One row per service in SERVICES, so the wait is for 3.
        assertTrue(host.runUntil(() -> services.getChildCount() == 3, 10000));
        // The resource call asks for both lists in a single request.
        assertEquals("driver_languages,vehicle_services", backend.last("GET", "/resource").query.get("embed"));
        // Row 1 is the second service, "pets". Picking it on top of the saved "ac" gives the
        // "ac,pets" checked on submit.
        services.getChildAt(1).performClick();

        // The languages screen gets the merged list and hands back the driver's pick.
        screen.findViewById(R.id.languagesPanel).performClick();
        Activity languages = host.runUntil(ActLanguages.class, 10000);
        assertTrue(String.valueOf(languages), languages instanceof ActLanguages);
        RecyclerView list = languages.findViewById(R.id.languagesList);
        // Row 1 of the two languages is the second added, Greek. With the saved English it gives
        // "en,gr".
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 10000));
        list.getChildAt(1).performClick();
        // Back closes the languages screen, which hands the pick back to Settings. Settings must
        // be in front again before submit is pressed.
        languages.onBackPressed();
        assertTrue(host.runUntil(() -> host.front() == screen, 10000));

        screen.findViewById(R.id.actionSubmit).performClick();
        assertTrue(host.runUntil(() -> backend.last("PUT", "/driver/account") != null, 10000));
        // Submit sends one PUT to /driver/account with services and languages each joined by
        // commas, in list order.
        assertEquals("ac,pets", backend.last("PUT", "/driver/account").form.get("services"));
        assertEquals("en,gr", backend.last("PUT", "/driver/account").form.get("languages"));
    }

    @Test
    public void offlineWithNoAccountAtHandTheWifiSwitchAndRangeSliderStillAnswer() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // The languages section is disabled for this test, and its old value is kept for the
        // finally block.
        JsonObject views = backend.settings.getAsJsonObject("views").getAsJsonObject("settings");
        JsonElement languages = views.get("languages");
        views.add("languages", JsonParser.parseString("{\"enabled\":false}"));
        try {
            // The account the app kept is gone (as after an upload or a colour change): Settings asks for it, offline.
            SignedInDriver.launch(host, "6933000035");
            // Clearing the kept account while the backend is unavailable makes Settings fail to
            // fetch it.
            AccountUseCase.clear();
            backend.unavailable = true;
            SignedInDriver.fromMenu(host, R.id.menuSettingsItem);
            Activity screen = host.runUntil(ActSettings.class, 10000);
            assertTrue(String.valueOf(screen), screen instanceof ActSettings);
            assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            // The error dialog is dismissed with OK, so the screen below takes focus and taps
            // again.
            assertTrue(SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.OK)).performClick());

            CompoundButton wifi = screen.findViewById(R.id.wifiSwitch);
            assertTrue(host.runUntil(() -> screen.hasWindowFocus() && wifi.isShown(), 5000));
            host.tap(wifi);
            // The switch still turns on with no account loaded.
            assertTrue(host.runUntil(wifi::isChecked, 5000));
            ((SeekBar) screen.findViewById(R.id.rangeSlider)).setProgress(3);
            // Moving the slider must not finish Settings or open another screen.
            assertSame(screen, host.front());
        } finally {
            // Restores the backend's availability and the languages view, which later tests share.
            backend.unavailable = false;
            views.add("languages", languages);
        }
    }

    @Test
    public void nightModeOnAtSignInAndOffInSettingsShowsTheMapInItsColours() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // Keeps the night_mode view setting before enabling it, so the finally block can restore
        // it.
        JsonElement off = backend.settings.getAsJsonObject("views").get("night_mode");
        backend.settings.getAsJsonObject("views").add("night_mode", JsonParser.parseString("{\"enabled\":true}"));
        try {
            // The driver chose night mode on this phone (the menu's toggle stores it).
            new SharedPrefsRepository().writeToPreferences("selected_night_mode", 0);
            SignedInDriver.launch(host, "6933000034");

            // Sign-in applies night mode: the map screen is recreated in its night colours and stays in front.
            assertTrue(host.runUntil(() -> host.front() instanceof ActDefault && (host.front().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES, 10000));
            ActDefault map = (ActDefault) host.front();
            // After 2 seconds the same map instance is still in front, so no second recreation has
            // replaced it.
            host.run(2000);
            assertSame(map, host.front());
            // The map fragment's view and the status button are both shown on the recreated
            // screen.
            assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView().isShown());
            assertTrue(map.findViewById(R.id.changeStatusRibbonBtn).isShown());

            // Night mode switched off in Settings: the map below is recreated in its day colours
            // and shows again once Settings closes, its menu opening at a touch.
            SignedInDriver.fromMenu(host, R.id.menuSettingsItem);
            Activity settings = host.runUntil(ActSettings.class, 10000);
            assertTrue(String.valueOf(settings), settings instanceof ActSettings);
            // Child 1 of the night-mode segment is the day option.
            View dayMode = ((ViewGroup) settings.findViewById(R.id.segment_night_mode)).getChildAt(1);
            assertTrue(host.runUntil(dayMode::isLaidOut, 5000));
            host.tap(dayMode);
            host.tap(settings.findViewById(R.id.actionSubmit));
            assertTrue(host.runUntil(() -> host.front() instanceof ActDefault && (host.front().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO, 10000));
            ActDefault day = (ActDefault) host.front();
            // The drawer button is tapped only once the recreated map has laid it out.
            assertTrue(host.runUntil(() -> day.findViewById(R.id.drawerBtn).isLaidOut(), 5000));
            host.tap(day.findViewById(R.id.drawerBtn));
            // The drawer opens from the left edge.
            assertTrue(host.runUntil(() -> ((DrawerLayout) day.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT), 5000));
        } finally {
            // Puts the saved night_mode value back even if an assert fails.
            backend.settings.getAsJsonObject("views").add("night_mode", off);
        }
    }
}
