/*
 * Robolectric tests that launch a returning driver whose account is edited to trip the app's
 * gates. The first test combines unaccepted terms, a missing vehicle colour and the avatar prompt.
 * The others cover a block with a reason, a pending SOAT step, and a wrong-app-version block. Each
 * test edits the driver returned by ActRegistrationTest.returning before host.launch(), so the
 * launch already sees the edits. It then follows the screens the app opens one after another and
 * checks what the backend received. The tap helper waits for the latest dialog to show a view with
 * the given text and clicks it.
 */
package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.host.Host;

/** The account's gates stop a returning driver until passed. */
@RunWith(RobolectricTestRunner.class)
public class ActDefaultGatesTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @After
    public void clear() {
        // Colours are emptied after every test so the two added in the first test reach no other.
        Resources.COLORS.clear();
    }

    /**
     * NATIVE graphics let the toggle's drawn colour be read back and compared below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDriverAcceptsTheTermsThenPicksTheVehicleColourThenPutsOffTheAvatar() throws Exception {
        Accounts.Driver driver = ActRegistrationTest.returning("6944000008");
        // Dropping tc_accepted_at leaves the terms unaccepted, and removing the first vehicle's
        // color sends the driver to the picker next. The avatar flag set to true brings the last
        // prompt.
        driver.properties().remove("tc_accepted_at");
        driver.properties().addProperty("is_registration_position_saved", true);
        driver.properties().addProperty("show_upload_avatar_dialog", true);
        driver.details.getAsJsonArray("vehicles").get(0).getAsJsonObject().remove("color");
        // With exactly these two colours, row 1 of the picker is the one with id "2".
        Resources.COLORS.clear();
        Resources.addColor("1", "White", "FFFFFF", "000000");
        Resources.addColor("2", "Red", "FF0000", "FFFFFF");
        Backend backend = Host.backend();
        host.launch();

        Activity terms = host.runUntil(WebviewActivity.class, 30000);
        assertTrue(String.valueOf(terms), terms instanceof WebviewActivity);
        WebView page = ((TaxibeatWebView) terms.findViewById(R.id.webview)).getWebView();
        assertTrue(host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
        // The terms page is the backend's own url with /web/terms appended.
        assertEquals(backend.url() + "/web/terms", shadowOf(page).getLastLoadedUrl());
        // The box looks ticked once tapped: its toggle turns from white to navy.
        View toggle = terms.findViewById(R.id.termsCheckBox).findViewById(R.id.tb_checkbox_toggle);
        // Window focus and a visible rectangle are required so the pixel reads and the tap hit a
        // toggle that is actually drawn.
        assertTrue(host.runUntil(() -> terms.hasWindowFocus() && toggle.isShown() && toggle.getGlobalVisibleRect(new Rect()), 10000));
        assertEquals(Color.WHITE, SignedInDriver.shownAt(host, toggle, "terms-unticked"));
        host.tap(terms.findViewById(R.id.termsCheckBox));
        assertEquals(terms.getColor(R.color.navy100), SignedInDriver.shownAt(host, toggle, "terms-ticked"));
        DriverProfileActivityTest.tap(host, terms, R.id.acceptTermsBtn);

        Activity picker = host.runUntil(ActVehicleColorPicker.class, 20000);
        assertTrue(String.valueOf(picker), picker instanceof ActVehicleColorPicker);
        // Acceptance must already have been sent as tc_accepted=true by the time the picker opens.
        assertEquals("true", backend.last("PUT", "/driver/account").form.get("tc_accepted"));
        RecyclerView colours = picker.findViewById(R.id.colors_list_rv);
        assertTrue(host.runUntil(() -> colours.getChildCount() == 2, 10000));
        // The click goes to the swatch view inside row 1, not the row itself, then the dialog's
        // confirm button is tapped.
        colours.getChildAt(1).findViewById(R.id.vehicle_color_view).performClick();
        tap(host, picker.getString(R.string.confirmKey));

        Activity main = host.runUntil(ActDefault.class, 10000);
        assertTrue(String.valueOf(main), main instanceof ActDefault);
        assertEquals("2", backend.last("PUT", "/driver/vehicle/").form.get("id_color"));
        // Choosing later must post the avatar skip and turn the driver's show_upload_avatar_dialog
        // to false, leaving the map screen in front.
        tap(host, main.getString(R.string.later));
        assertTrue(host.runUntil(() -> backend.last("POST", "/driver/account/picture/avatar/skip") != null, 10000));
        assertFalse(driver.properties().get("show_upload_avatar_dialog").getAsBoolean());
        assertTrue(host.front() == main);
    }

    @Test
    public void aBlockedDriverSeesTheBlockedPanelWithTheReason() throws Exception {
        ActRegistrationTest.returning("6944000009").properties().add("block_status",
                JsonParser.parseString("{\"type\":\"cancellations\",\"reason\":\"Too many cancelled rides\",\"description\":\"Please contact support\"}"));
        host.launch();

        Activity main = host.runUntil(ActDefault.class, 30000);
        assertTrue(String.valueOf(main), main instanceof ActDefault);
        assertTrue(host.runUntil(() -> main.findViewById(R.id.blocked_reason) != null && main.findViewById(R.id.blocked_reason).isShown()
                && main.findViewById(R.id.blocked_reason).isLaidOut(), 10000));
        assertEquals("Too many cancelled rides", ((TextView) main.findViewById(R.id.blocked_reason)).getText().toString());
        // The blocked state is also kept in shared preferences under the key "blocked".
        assertTrue(new SharedPrefsRepository().getBooleanFromPreferences("blocked"));
        // Its texts stand below the top bar's Menu, which opens the drawer over them, on its own background.
        Rect menu = new Rect();
        // Each blocked text checked below must have its top at or below the bottom of this Menu
        // rectangle.
        assertTrue(main.findViewById(R.id.drawerBtn).getGlobalVisibleRect(menu));
        for (String shown : new String[]{main.getString(R.string.accountSuspendedDueToKey), "Please contact support", "Too many cancelled rides"}) {
            View text = withText(main.findViewById(R.id.blockedContainer), shown);
            Rect at = new Rect();
            assertTrue(shown, text.isShown() && text.getGlobalVisibleRect(at) && at.top >= menu.bottom);
        }
        host.tap(main.findViewById(R.id.drawerBtn));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(host.runUntil(() -> drawer.isDrawerOpen(Gravity.LEFT), 5000));
        // An opaque drawer background keeps the blocked texts beneath it from showing through.
        assertEquals(PixelFormat.OPAQUE, main.findViewById(R.id.fragment_navigation_drawer).getBackground().getOpacity());
    }

    @Test
    public void aPendingSoatUpdateSendsTheDriverToTheSoatPageWithNoWayBack() throws Exception {
        Accounts.Driver driver = ActRegistrationTest.returning("6944000010");
        driver.properties().addProperty("change_soat_pending_steps", true);
        host.launch();

        Activity soat = host.runUntil(WebviewActivity.class, 30000);
        assertTrue(String.valueOf(soat), soat instanceof WebviewActivity);
        assertEquals(29, soat.getIntent().getIntExtra(WebviewActivity.EXTRA_TYPE, 0));
        WebView page = ((TaxibeatWebView) soat.findViewById(R.id.webview)).getWebView();
        assertTrue(host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
        // The expected URL is the driver_change_soat link with "&token=" and the driver's token
        // appended, so the link is expected to carry a query string already.
        assertEquals(driver.details.getAsJsonObject("driver_menu").get("driver_change_soat").getAsString() + "&token=" + driver.token,
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anOutdatedAppIsSentToTheStoreForAnUpdate() throws Exception {
        ActRegistrationTest.returning("6944000011").properties().add("block_status",
                JsonParser.parseString("{\"type\":\"_DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR_\"}"));
        // launch returns the first activity shown, whose strings give the Update button's label.
        Activity start = host.launch();

        tap(host, start.getString(R.string.updateKey));
        // No activity left in front means the app closed itself after sending the driver off.
        assertTrue(host.runUntil(() -> host.front() == null, 5000));
        Application app = RuntimeEnvironment.getApplication();
        Intent store = null;
        // Drains the queue of started activities and keeps the last one, the store intent. If none
        // was started, store stays null and the next line fails.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            store = next;
        }
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(start.getString(R.string.MARKET_LINK), store.getDataString());
    }

    /** Waits for the dialog shown with a button of this text, and taps it. */
    static void tap(Host host, String button) throws InterruptedException {
        // Only the latest dialog is searched, so a button in an older dialog underneath is never
        // found. On timeout the assertion message is the button's text.
        assertTrue(button, host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null, 10000));
        // The view is looked up again rather than kept from the wait, because the lambda cannot
        // hand it out.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }
}
