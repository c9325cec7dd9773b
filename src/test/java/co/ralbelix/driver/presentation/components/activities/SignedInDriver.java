package co.ralbelix.driver.presentation.components.activities;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.entities.mappers.StateMapper;
import co.ralbelix.driver.data.entities.responses.DriverResponse;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.State.States;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Rides;
import standin.host.Host;

/**
 * The driver that screen tests sign in: a returning driver who opens the app from the launcher
 * (launch), and the menu they open; for the one screen the launcher cannot reach (a ride quoted
 * outside Greece), a driver whose prefs hold what sign-in stores (signIn) and the ride screen
 * opened as the app opens it (openRide).
 */
public final class SignedInDriver {

    private SignedInDriver() {
    }

    /**
     * A returning driver opens the app from the launcher: the backend knows them, the phone holds
     * the credentials the PIN screen stored, and the start signs them in by itself. Returns the
     * driver, with the map screen in front.
     */
    public static Accounts.Driver launch(Host host, String phone) throws Exception {
        return launch(host, phone, driver -> { });
    }

    /** As launch(host, phone), with the driver's account as account sets it up on the backend before the app opens. */
    public static Accounts.Driver launch(Host host, String phone, Consumer<Accounts.Driver> account) throws Exception {
        Backend backend = Host.backend();
        Accounts.Driver driver = backend.accounts.add(phone, "2468");
        driver.properties().addProperty("is_registration_position_saved", true);
        account.accept(driver);
        SharedPrefsDataSource prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("USERNAME", phone);
        prefs.writeToPreferences("PASSWORD", driver.pin);
        Host.prepareDevice(37.9838, 23.7275);
        host.launch();
        Activity main = host.runUntil(ActDefault.class, 30000);
        assertTrue(String.valueOf(main), main instanceof ActDefault);
        backend.calls.clear();
        return driver;
    }

    /** Opens the map screen's drawer menu and taps this entry. */
    public static void fromMenu(Host host, int entry) throws InterruptedException {
        Activity main = host.front();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(host.runUntil(drawer::isLaidOut, 5000));
        assertTrue(main.findViewById(R.id.drawerBtn).performClick());
        assertTrue(host.runUntil(() -> drawer.isDrawerOpen(Gravity.LEFT), 5000));
        // A driver scrolls the menu's options to the entry and taps it where the drawer shows it.
        View item = main.findViewById(entry);
        item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
        assertTrue(item.getGlobalVisibleRect(new Rect()));
        assertTrue(item.performClick());
    }

    static Accounts.Driver signIn(Backend backend) {
        return signIn(backend, "6912345678");
    }

    static Accounts.Driver signIn(Backend backend, String phone) {
        Accounts.Driver driver = backend.accounts.add(phone, "1234");
        driver.newToken();
        SharedPrefsDataSource prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.token);
        prefs.writeToPreferences("USERNAME", driver.phone);
        prefs.writeToPreferences("PASSWORD", driver.pin);
        AccountUseCase.clear();
        backend.calls.clear();
        return driver;
    }

    /**
     * The driver of the map, request and ride screens: as signIn, plus a name and a saved
     * registration position on the account, the push address, availability and last position in
     * the prefs, the location permission granted, the GPS and network providers on, high accuracy mode.
     */
    static Accounts.Driver signIn(Backend backend, boolean available) {
        Accounts.Driver driver = signIn(backend);
        driver.account().add("profile", new Gson().fromJson("{\"personal\":{\"name\":{\"formatted\":\"Nikos P.\"}},"
                + "\"properties\":{\"tc_accepted_at\":\"2026-01-01T10:00:00Z\",\"is_registration_position_saved\":true}}", JsonObject.class));
        SharedPrefsDataSource prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("push", backend.push.url());
        prefs.writeToPreferences("available", available);
        prefs.writeToPreferences("latitude", 37.98);
        prefs.writeToPreferences("longtitude", 23.72);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Animation frames come only as the test moves the clock (waitFor), not with every idle:
        // the request screens' countdowns would otherwise run out while their animations play.
        ShadowChoreographer.setPaused(true);
        return driver;
    }

    /** Opens the ride screen as the app does with the ride's state as the backend answers it. */
    static ActivityController<ActRide> openRide(Backend backend, Rides.Ride ride) {
        States states = new StateMapper().transform(new Gson().fromJson(
                "{\"states\":[" + backend.rides.state(ride) + "]}", DriverResponse.class));
        // As the app does with each states answer it receives (redirect, polling).
        states.setCurrentStates(new ArrayList<>());
        ActivityController<ActRide> controller = Robolectric.buildActivity(ActRide.class,
                ActRide.getCallingIntent(RuntimeEnvironment.getApplication(), states)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper, with the clock moving on (animations), until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Whether a coordinate the app sent is this one as the device's receiver reads it: within the
     * accuracy its fix reports (5 m, some 0.00006 degrees at Athens).
     */
    public static boolean near(double expected, String sent) {
        return sent != null && Math.abs(Double.parseDouble(sent) - expected) < 0.00006;
    }

    /** The view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row that shows this text, or null. */
    static View row(RecyclerView list, String text) {
        View view = withText(list, text);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The colour a picture of the screen in front shows at the middle of the view. */
    static int shownAt(Host host, View view, String picture) throws IOException {
        File file = new File("target/" + picture + ".png");
        Host.picture(host.front(), file);
        float[] at = host.middle(view);
        return BitmapFactory.decodeFile(file.getPath()).getPixel((int) at[0], (int) at[1]);
    }
}
