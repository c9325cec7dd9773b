package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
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
import org.robolectric.shadows.ShadowApplication;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.SocketService;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActDefaultTest {

    @Test
    public void theStatusToggleTakesTheDriverOnlineAndStartsThePositionAndSocketServices() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = backend.accounts.add("6912345678", "1234");
        driver.details.add("driver_menu", new Gson().fromJson("{\"registration_url\":\"\",\"contact_url\":\"\",\"helpdesk_url\":\"\","
                + "\"balance_url\":{\"href\":\"http://127.0.0.1/balance\",\"name\":\"balance\"},\"driver_bank_account\":\"\",\"driver_change_soat\":\"\","
                + "\"driver_change_avatar\":\"\",\"driver_update_criminal\":\"\",\"driver_change_tag\":\"\",\"service\":{}}", JsonObject.class));
        driver.account().add("profile", new Gson().fromJson("{\"personal\":{\"name\":{\"first\":\"Nikos\",\"last\":\"P\",\"formatted\":\"Nikos P.\"}}}", JsonObject.class));
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());
        prefs.writeToPreferences("USERNAME", driver.phone);
        prefs.writeToPreferences("PASSWORD", "1234");
        prefs.writeToPreferences("latitude", 37.98);
        prefs.writeToPreferences("longtitude", 23.72);
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Intent intent = ActDefault.getCallingIntent(app, DefaultPresenter.Input.createForStatus());
        ActDefault activity = Robolectric.buildActivity(ActDefault.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowApp.getNextStartedService() != null) ;

        View toggle = activity.findViewById(R.id.changeStatusRibbonBtn);
        assertEquals("goOnlineTopBtn", toggle.getContentDescription());
        assertTrue(toggle.performClick());
        // The ribbon swaps its button while it animates, so the clock moves on with each wait.
        for (int i = 0; i < 500 && !"goOfflineTopBtn".contentEquals(toggle.getContentDescription()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        Backend.Call call = backend.last("POST", "/driver/status/");
        assertEquals("/driver/status/av", call.path);
        assertEquals("37.98", call.form.get("lat"));
        assertEquals("23.72", call.form.get("lng"));
        assertEquals("av", backend.rides.status.get(driver.phone));
        assertEquals("goOfflineTopBtn", toggle.getContentDescription());
        assertEquals(DriverService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(SocketService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
