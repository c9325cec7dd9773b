package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActDefaultLogoutTest {

    @Test
    public void logOutFromTheMenuClearsThePushTokenAndTheSessionAndOpensTheStartScreen() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = backend.accounts.add("6912345679", "1234");
        driver.account().addProperty("push_token", "fcm-token-1");
        driver.account().add("profile", new Gson().fromJson("{\"personal\":{\"name\":{\"first\":\"Nikos\",\"last\":\"P\",\"formatted\":\"Nikos P.\"}}}", JsonObject.class));
        SharedPrefsDataSource prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());
        prefs.writeToPreferences("USERNAME", driver.phone);
        prefs.writeToPreferences("PASSWORD", "1234");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class,
                ActDefault.getCallingIntent(app, DefaultPresenter.Input.createForStatus())).setup();
        ActDefault screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        confirmFromMenu(screen, R.id.menuLogOutButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < 500 && !"".equals(driver.account().get("push_token").getAsString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("", driver.account().get("push_token").getAsString());
        assertEquals("", prefs.getStringFromPreferences("Token"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActStart.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        controller.destroy();
    }

    @Test
    public void exitByAnOnlineDriverWithClaimedRequestsWithdrawsThemGoesOfflineAndClosesTheMap() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, true);
        backend.rides.add("c7", "Maria", "Ermou 10", "Stadiou 5", 7.5).type = "claimed";
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class,
                ActDefault.getCallingIntent(app, DefaultPresenter.Input.createForStatus())).setup();
        ActDefault screen = controller.get();
        // The online driver's position service fetches the claimed requests.
        Intent positions = shadowOf(app).getNextStartedService();
        ServiceController<DriverService> service = Robolectric.buildService(DriverService.class, positions).create().startCommand(0, 1);
        SignedInDriver.waitFor(() -> screen.findViewById(R.id.statusAcceptedRequestsScreen).getVisibility() == View.VISIBLE);

        confirmFromMenu(screen, R.id.menuExitLayout);
        SignedInDriver.waitFor(screen::isFinishing);
        service.destroy();

        // First the claimed requests are withdrawn, then the driver goes offline; the session stays.
        assertEquals("withdrawn", backend.rides.rides.get("c7").type);
        assertEquals("/driver/status/un", backend.last("POST", "/driver/status/").path);
        assertTrue(backend.calls.indexOf(backend.last("DELETE", "/service/requests/accepted"))
                < backend.calls.indexOf(backend.last("POST", "/driver/status/")));
        assertEquals("un", backend.rides.status.get(driver.phone));
        assertEquals(driver.token, new SharedPrefsRepository().getStringFromPreferences("Token"));
        assertTrue(screen.isFinishing());
        controller.destroy();
    }

    /** Opens the drawer, taps the menu item and answers yes to its question. */
    private static void confirmFromMenu(ActDefault screen, int item) {
        // The drawer slides in and out: its animation advances only as frames are drawn.
        View window = screen.getWindow().getDecorView();
        assertTrue(screen.findViewById(R.id.drawerBtn).performClick());
        frames(window);
        assertTrue(screen.findViewById(item).performClick());
        frames(window);
        assertTrue(SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.yes)).performClick());
    }

    private static void frames(View window) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }
}
