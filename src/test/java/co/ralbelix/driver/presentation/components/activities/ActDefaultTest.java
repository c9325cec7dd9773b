package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.presentation.components.custom.RequestDialog;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.SocketService;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActDefaultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Backend backend = Backend.start();
    private final Accounts.Driver driver = backend.accounts.add("6912345678", "1234");

    @Test
    public void theStatusToggleTakesTheDriverOnlineAndStartsThePositionAndSocketServices() throws Exception {
        ActDefault activity = openSignedIn(false).get();
        View toggle = activity.findViewById(R.id.changeStatusRibbonBtn);
        assertEquals("goOnlineTopBtn", toggle.getContentDescription());

        assertTrue(toggle.performClick());
        // The ribbon swaps its button while it animates.
        waitFor(() -> "goOfflineTopBtn".contentEquals(toggle.getContentDescription()));

        Backend.Call call = backend.last("POST", "/driver/status/");
        assertEquals("/driver/status/av", call.path);
        assertEquals("37.98", call.form.get("lat"));
        assertEquals("23.72", call.form.get("lng"));
        assertEquals("av", backend.rides.status.get(driver.phone));
        assertEquals("goOfflineTopBtn", toggle.getContentDescription());
        assertEquals(DriverService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(SocketService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRideRequestPushedOverTheSocketOpensTheMapWithTheRequest() throws Exception {
        ActivityController<ActDefault> controller = openSignedIn(true);
        // The resumed screen of an online driver starts the position service, then the socket service.
        assertEquals(DriverService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(SocketService.class.getName(), intent.getComponent().getClassName());
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, intent).create().startCommand(0, 1);
        waitFor(() -> backend.push.connected(driver));
        Map<String, String> handshake = backend.push.connects.get(backend.push.connects.size() - 2);
        assertEquals("driver", handshake.get("type"));
        assertEquals(driver.token, handshake.get("token"));

        assertTrue(backend.push.sendRideRequest(driver, backend.rides.add("r1", "Maria", "Ermou 10", "Stadiou 5", 7.5)));
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        service.destroy();

        Intent request = shadowApp.getNextStartedActivity();
        assertEquals(ActDefault.class.getName(), request.getComponent().getClassName());
        assertEquals("r1", RequestsHandler.INSTANCE.next().getId());
        controller.newIntent(request);
        shadowOf(Looper.getMainLooper()).idle();
        // The request dialog is on the map screen; it fills in once the map is ready.
        ViewGroup root = controller.get().findViewById(R.id.rootLayout);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof RequestDialog);
    }

    /** Opens the map screen as sign-in leaves it: the driver's token, credentials and last position stored. */
    private ActivityController<ActDefault> openSignedIn(boolean available) {
        driver.newToken();
        driver.details.add("driver_menu", new Gson().fromJson("{\"registration_url\":\"\",\"contact_url\":\"\",\"helpdesk_url\":\"\","
                + "\"balance_url\":{\"href\":\"http://127.0.0.1/balance\",\"name\":\"balance\"},\"driver_bank_account\":\"\",\"driver_change_soat\":\"\","
                + "\"driver_change_avatar\":\"\",\"driver_update_criminal\":\"\",\"driver_change_tag\":\"\",\"service\":{}}", JsonObject.class));
        driver.account().add("profile", new Gson().fromJson("{\"personal\":{\"name\":{\"formatted\":\"Nikos P.\"}},"
                + "\"properties\":{\"tc_accepted_at\":\"2026-01-01T10:00:00Z\",\"is_registration_position_saved\":true}}", JsonObject.class));
        // The driver's code reads its process-wide preferences, the REST client fresh ones: both get them.
        for (SharedPrefsDataSource prefs : new SharedPrefsDataSource[]{new SharedPrefsRepository(),
                co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository.getInstance()}) {
            prefs.writeToPreferences("rest", backend.url());
            prefs.writeToPreferences("push", backend.push.url());
            prefs.writeToPreferences("Token", driver.token);
            prefs.writeToPreferences("USERNAME", driver.phone);
            prefs.writeToPreferences("PASSWORD", "1234");
            prefs.writeToPreferences("available", available);
            prefs.writeToPreferences("latitude", 37.98);
            prefs.writeToPreferences("longtitude", 23.72);
        }
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Intent intent = ActDefault.getCallingIntent(app, DefaultPresenter.Input.createForStatus());
        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (!available) {
            while (shadowApp.getNextStartedService() != null) ;
        }
        return controller;
    }

    /** Runs the main looper, with the clock moving on (animations), until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
