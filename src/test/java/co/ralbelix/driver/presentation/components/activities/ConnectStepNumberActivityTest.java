package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.data.repository_cached.resources.CitiesDataStatic;
import co.ralbelix.driver.presentation.navigation.Navigator;

@RunWith(RobolectricTestRunner.class)
public class ConnectStepNumberActivityTest {

    private static final AtomicReference<String> cities = new AtomicReference<>();
    private static HttpServer server;
    private ActivityController<ConnectStepNumberActivity> screen;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/resource/cities", exchange -> {
            byte[] bytes = cities.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void close() {
        screen.destroy();
    }

    @Test
    public void theFetchedCitiesFillThePickerAndAShortPhoneIsRefused() throws Exception {
        ConnectStepNumberActivity activity = open("[{\"id\":\"1\",\"name\":\"Athens\"},{\"id\":\"2\",\"name\":\"Patras\"}]");
        Spinner spinner = activity.findViewById(R.id.countriesSpinner);
        for (int i = 0; i < 500 && spinner.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Patras", spinner.getAdapter().getItem(2));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingHistorySpinner).getVisibility());

        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Patras", text(activity, R.id.countryName));

        ((TextView) activity.findViewById(R.id.phoneNumber)).setText("6912");
        activity.findViewById(R.id.validateNumberBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phoneError).getVisibility());
    }

    @Test
    public void aSingleCityIsChosenWithoutAPicker() throws Exception {
        ConnectStepNumberActivity activity = open("[{\"id\":\"1\",\"name\":\"Athens\"}]");
        for (int i = 0; i < 500 && !"Athens".equals(text(activity, R.id.countryName)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Athens", text(activity, R.id.countryName));
        assertEquals(View.GONE, activity.findViewById(R.id.downArrow).getVisibility());
    }

    private ConnectStepNumberActivity open(String cityList) throws Exception {
        cities.set("{\"cities\":" + cityList + "}");
        new SharedPrefsRepository().writeToPreferences("rest", "http://127.0.0.1:" + server.getAddress().getPort());
        new SharedPrefsRepository().writeToPreferences("countryLogin", "sandbox");
        Field repository = ResourcesRepository.class.getDeclaredField("INSTANCE");
        repository.setAccessible(true);
        repository.set(null, null);
        CitiesDataStatic.getInstance().clear();

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToConnectScreen(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(ConnectStepNumberActivity.class, intent).setup();
        return screen.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
