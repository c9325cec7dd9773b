/*
 * Two scenarios on the map screen, each checking calls recorded on the test's Backend. The first
 * goes online, then checks the status POST path and coordinates, the push handshake, and a request
 * offered over the socket drawn in a RequestDialog. The second seeds two claimed rides before
 * launch and waits for their count, then withdraws them. It then cuts the location signal and
 * checks where the GPS panel, status ribbon, status card and drawer end up.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.custom.RequestDialog;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;
import standin.host.ShadowFusedLocationProviderClient;

/**
 * The driver goes online, a request pushed over the socket
 * shows on the map; claimed requests show their count and are withdrawn; with the GPS receiver
 * out of signal the GPS panel shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ActDefaultTest {

    /**
     * Read once per test instance, and each test checks the calls it records.
     */
    private final Backend backend = Host.backend();

    @Test
    public void theStatusToggleTakesTheDriverOnlineAndARequestPushedOverTheSocketShowsOnTheMap() throws Exception {
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345698");
        View toggle = host.front().findViewById(R.id.changeStatusRibbonBtn);
        ActRideTest.goOnline(host, driver);
        // The ribbon swaps its button while it animates.
        assertTrue(host.runUntil(() -> "goOfflineTopBtn".contentEquals(toggle.getContentDescription()), 10000));
        Backend.Call call = backend.last("POST", "/driver/status/");
        assertEquals("/driver/status/av", call.path);
        // The sent lat and lng arrive as strings and are compared to the expected fix through
        // SignedInDriver.near.
        assertTrue(SignedInDriver.near(37.9838, call.form.get("lat")));
        assertTrue(SignedInDriver.near(23.7275, call.form.get("lng")));
        assertEquals("av", backend.rides.status.get(driver.phone));
        // The last handshake, made after going online, must identify a driver and carry the
        // session token.
        Map<String, String> handshake = backend.push.handshakes.get(backend.push.handshakes.size() - 1);
        assertEquals("driver", handshake.get("type"));
        assertEquals(driver.token, handshake.get("token"));

        // The request dialog is on the map screen; it fills in once the map is ready.
        ViewGroup root = ActRideTest.offer(host, driver, backend.rides.add("ride1", "Maria", "Ermou 10", "Stadiou 5", 7.5)).findViewById(R.id.rootLayout);
        // The request dialog must be the root layout's last child, so it draws above the map.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof RequestDialog);
        assertTrue(host.runUntil(() -> SignedInDriver.withText(root, "Ermou 10") != null, 10000));
        // "7.50" is the fare 7.5 shown with two decimals.
        for (String shown : new String[]{"Ermou 10", "Stadiou 5", "7.50"}) {
            assertTrue(shown, SignedInDriver.withText(root, shown).isShown());
        }
    }

    @Test
    public void claimedRequestsShowTheirCountAndWithdrawingClearsThem() throws Exception {
        backend.rides.add("c1", "Maria", "Ermou 10", "Stadiou 5", 7.5).type = "claimed";
        // A claimed ride without a destination still counts toward the total.
        backend.rides.add("c2", "Eleni", "Athinas 2", null, 5.0).type = "claimed";
        Host host = new Host();
        ActRideTest.goOnline(host, SignedInDriver.launch(host, "6912345697"));
        // The online driver's position service fetches the claimed requests on its first round.
        TextView count = host.front().findViewById(R.id.acceptedRequestsNum);
        // The count is shown with two digits: two claimed rides read "02".
        assertTrue(host.runUntil(() -> "02".contentEquals(count.getText()), 10000));
        View claimed = host.front().findViewById(R.id.statusAcceptedRequestsScreen);
        assertTrue(claimed.isShown());

        assertTrue(host.front().findViewById(R.id.withdrawAllAcceptedRequestsBtn).performClick());
        assertTrue(host.runUntil(() -> claimed.getVisibility() == View.GONE, 10000));
        assertEquals("/service/requests/accepted", backend.last("DELETE", "/service/requests/").path);
        // A single DELETE withdraws all claimed requests, and c1 is checked as one of them.
        assertEquals("withdrawn", backend.rides.rides.get("c1").type);

        // The device's receiver loses the signal: a minute on the same fix, the GPS panel slides in
        // above the top bar, which stays in reach; a tap on the panel tells why.
        ShadowFusedLocationProviderClient.signal = false;
        ActDefault main = (ActDefault) host.front();
        View gps = main.findViewById(R.id.gpsErrorPanel);
        View ribbon = main.findViewById(R.id.customStatusRibbonContainer);
        Rect at = new Rect();
        Rect bar = new Rect();
        // The 75 second timeout has to cover the minute on one fix plus the slide-in. Full height
        // visible means the panel is not clipped, and the ribbon's top at or below the panel's
        // bottom places the bar under it.
        assertTrue(host.runUntil(() -> gps.isShown() && gps.getGlobalVisibleRect(at) && at.height() == gps.getHeight()
                && ribbon.getGlobalVisibleRect(bar) && bar.top >= at.bottom, 75000));
        // The status card moves down with the top bar: its text is not under Menu and Go offline.
        assertTrue(main.findViewById(R.id.driverPromoMessage).getGlobalVisibleRect(at) && at.top >= bar.bottom);
        // A nonzero width shows the panel's message was actually laid out.
        assertTrue(SignedInDriver.withText(gps, main.getString(R.string.gpsErrorDialogKey)).getWidth() > 0);
        host.tap(gps);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.gpsErrorDialogKey)) != null);
        // The dialog is dismissed so it cannot cover the Menu button tapped next.
        ShadowDialog.getLatestDialog().dismiss();
        host.tap(main.findViewById(R.id.drawerBtn));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opening proves Menu is still in reach with the GPS panel showing.
        assertTrue(host.runUntil(() -> drawer.isDrawerOpen(Gravity.LEFT), 5000));
    }
}
