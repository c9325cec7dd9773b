package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository_cached.resources.CitiesDataStatic;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConnectStepNumberActivityTest {

    private final Backend backend = Backend.start();
    /** The backend's cities before the test, given back after it. */
    private final JsonArray kept = backend.cities.deepCopy();
    private ActivityController<ConnectStepNumberActivity> screen;

    @After
    public void close() {
        screen.destroy();
        setCities(kept);
    }

    @Test
    public void theFetchedCitiesFillThePickerAndAShortPhoneIsRefused() throws Exception {
        ConnectStepNumberActivity activity = open("Athens", "Patras");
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
        ConnectStepNumberActivity activity = open("Athens");
        for (int i = 0; i < 500 && !"Athens".equals(text(activity, R.id.countryName)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Athens", text(activity, R.id.countryName));
        assertEquals(View.GONE, activity.findViewById(R.id.downArrow).getVisibility());
    }

    /** Opens the screen as the app does, with these cities on the backend. */
    private ConnectStepNumberActivity open(String... names) {
        JsonArray cities = new JsonArray();
        for (String name : names) {
            JsonObject city = new JsonObject();
            city.addProperty("id", String.valueOf(cities.size() + 1));
            city.addProperty("name", name);
            cities.add(city);
        }
        setCities(cities);
        new SharedPrefsRepository().writeToPreferences("rest", backend.url());
        new SharedPrefsRepository().writeToPreferences("countryLogin", "sandbox");
        CitiesDataStatic.getInstance().clear();

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToConnectScreen(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(ConnectStepNumberActivity.class, intent).setup();
        return screen.get();
    }

    private void setCities(JsonArray cities) {
        while (backend.cities.size() > 0) {
            backend.cities.remove(0);
        }
        backend.cities.addAll(cities);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
