/*
 * Checks the new driver's number step. The test replaces the backend's city list with Athens and
 * Patras, and restores it after the test. It checks that the city picker fills from that list,
 * lays out its prompt, and takes a selection. A four-digit phone must show an error, while a full
 * number creates an account with the chosen city's id and the device latitude, and leads to the
 * PIN step, whose text ends with the number.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.SignInTest;
import standin.backend.Backend;
import standin.host.Host;

/** A new driver picks a city and enters a phone number, which gets an account and a code. */
@RunWith(RobolectricTestRunner.class)
public class ConnectStepNumberActivityTest {

    private Backend backend;
    /** The backend's cities before the test, given back after it. */
    private JsonArray kept;

    /**
     * Runs after the test, pass or fail, and puts the saved cities back so other tests see the
     * usual list.
     */
    @After
    public void close() {
        setCities(kept);
    }

    @Test
    public void theFetchedCitiesFillThePickerAShortPhoneIsRefusedAndANewPhoneGetsAnAccount() throws Exception {
        backend = SignInTest.start();
        // A deep copy is kept, because the original elements are removed from the shared array by
        // setCities.
        kept = backend.cities.deepCopy();
        JsonArray cities = new JsonArray();
        for (String name : new String[]{"Athens", "Patras"}) {
            JsonObject city = new JsonObject();
            // City ids come from the array size plus one, so Athens gets "1" and Patras gets "2";
            // the account request later sends "2".
            city.addProperty("id", String.valueOf(cities.size() + 1));
            city.addProperty("name", name);
            cities.add(city);
        }
        setCities(cities);
        Host host = new Host();
        host.launch();

        Activity number = host.runUntil(ConnectStepNumberActivity.class, 30000);
        Spinner spinner = number.findViewById(R.id.countriesSpinner);
        assertTrue(host.runUntil(() -> spinner.getAdapter() != null, 10000));
        // Two cities produce three adapter entries, with Patras at index 2, so one entry comes
        // before the cities.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Patras", spinner.getAdapter().getItem(2));
        assertEquals(View.GONE, number.findViewById(R.id.loadingHistorySpinner).getVisibility());
        // No city chosen yet: the city field's prompt reads whole inside its row.
        TextView city = number.findViewById(R.id.countryName);
        assertTrue(host.runUntil(() -> city.isLaidOut() && !city.isLayoutRequested(), 5000));
        // The prompt must be at least one line tall and sit fully within its parent's height; the
        // check waits until layout is complete.
        assertTrue(city.getHeight() >= city.getLineHeight() && city.getTop() >= 0 && city.getBottom() <= ((View) city.getParent()).getHeight());
        spinner.setSelection(2);
        assertTrue(host.runUntil(() -> "Patras".contentEquals(city.getText()), 5000));

        TextView phone = number.findViewById(R.id.phoneNumber);
        // Four digits are refused on the spot: the error becomes visible straight after the click,
        // without waiting.
        phone.setText("6912");
        number.findViewById(R.id.validateNumberBtn).performClick();
        assertEquals(View.VISIBLE, number.findViewById(R.id.phoneError).getVisibility());

        phone.setText("6944000002");
        number.findViewById(R.id.validateNumberBtn).performClick();
        Activity pin = host.runUntil(ConnectStepPinActivity.class, 30000);
        assertTrue(String.valueOf(pin), pin instanceof ConnectStepPinActivity);
        Backend.Call created = backend.last("POST", "/driver/account");
        assertEquals("6944000002", created.form.get("phone_no"));
        // Selecting index 2 chose Patras, so its id "2" is sent as id_city.
        assertEquals("2", created.form.get("id_city"));
        assertTrue(SignedInDriver.near(37.9838, created.form.get("lat")));
        // The new account must hold a code, which the PIN step goes on to ask for.
        assertTrue(backend.accounts.get("6944000002").code != null);
        assertTrue(((TextView) pin.findViewById(R.id.pinInfo)).getText().toString().endsWith("6944000002"));
    }

    /**
     * The same array is emptied and refilled, so the backend keeps its own instance; index 0 is
     * removed until the array is empty.
     */
    private void setCities(JsonArray cities) {
        while (backend.cities.size() > 0) {
            backend.cities.remove(0);
        }
        backend.cities.addAll(cities);
    }
}
