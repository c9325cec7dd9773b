/*
 * Tests the two drawer items that ask a yes or no question before acting. Log out must open the
 * start screen, finish the map screen, empty the backend's push token and the stored Token. Exit,
 * with an online driver holding a claimed request, must withdraw that request before going offline
 * and must keep the stored Token. confirmFromMenu taps the item and the yes button in the dialog
 * that follows.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActDefaultLogoutTest {

    @Test
    public void logOutFromTheMenuClearsThePushTokenAndTheSessionAndOpensTheStartScreen() throws Exception {
        Host host = new Host();
        // A known push token is set so the test can watch it being emptied.
        Accounts.Driver driver = SignedInDriver.launch(host, "6939000039", d -> d.account().addProperty("push_token", "fcm-token-1"));
        // The map screen is kept so the test can check it was finished.
        Activity main = host.front();

        confirmFromMenu(host, R.id.menuLogOutButton);
        Activity start = host.runUntil(ActStart.class, 10000);
        assertTrue(String.valueOf(start), start instanceof ActStart);
        assertTrue(main.isFinishing() || main.isDestroyed());
        // Polled, since the push token need not be cleared on the backend before the start screen
        // shows.
        assertTrue(host.runUntil(() -> "".equals(driver.account().get("push_token").getAsString()), 10000));
        assertEquals("", new SharedPrefsRepository().getStringFromPreferences("Token"));
    }

    @Test
    public void exitByAnOnlineDriverWithClaimedRequestsWithdrawsThemGoesOfflineAndClosesTheMap() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        Accounts.Driver driver = SignedInDriver.launch(host, "6939000139");
        // A claimed request gives Exit something to withdraw.
        backend.rides.add("c7", "Maria", "Ermou 10", "Stadiou 5", 7.5).type = "claimed";
        Activity main = host.front();
        View status = main.findViewById(R.id.changeStatusRibbonBtn);
        // Waiting for the go-online description makes sure the click takes the driver online and
        // not offline.
        assertTrue(host.runUntil(() -> "goOnlineTopBtn".contentEquals(status.getContentDescription()), 10000));
        assertTrue(status.performClick());
        // The online driver's position service fetches the claimed requests.
        assertTrue(host.runUntil(() -> main.findViewById(R.id.statusAcceptedRequestsScreen).getVisibility() == View.VISIBLE, 20000));

        confirmFromMenu(host, R.id.menuExitLayout);
        assertTrue(host.runUntil(() -> main.isFinishing() || main.isDestroyed(), 10000));

        // First the claimed requests are withdrawn, then the driver goes offline; the session stays.
        assertEquals("withdrawn", backend.rides.rides.get("c7").type);
        assertEquals("/driver/status/un", backend.last("POST", "/driver/status/").path);
        // The DELETE of accepted requests must come earlier in the call log than the status POST.
        assertTrue(backend.calls.indexOf(backend.last("DELETE", "/service/requests/accepted"))
                < backend.calls.indexOf(backend.last("POST", "/driver/status/")));
        assertEquals("un", backend.rides.status.get(driver.phone));
        // The Token matches the session's token, so Exit, unlike Log out, leaves the driver signed
        // in.
        assertEquals(driver.token, new SharedPrefsRepository().getStringFromPreferences("Token"));
    }

    /** Taps the drawer menu's item and answers yes to its question. */
    private static void confirmFromMenu(Host host, int item) throws InterruptedException {
        // The activity in front is captured before the drawer opens and is used to resolve the yes
        // label.
        Activity main = host.front();
        SignedInDriver.fromMenu(host, item);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.yes)) != null, 10000));
        assertTrue(SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.yes)).performClick());
    }
}
