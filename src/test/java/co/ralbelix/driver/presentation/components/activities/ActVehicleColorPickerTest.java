package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActVehicleColorPickerTest {

    @Test
    public void aVehicleWithoutColourIsAskedForOneAndTheConfirmedOneIsSavedOnTheVehicle() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        Resources.COLORS.clear();
        Resources.addColor("1", "White", "FFFFFF", "000000");
        Resources.addColor("2", "Red", "FF0000", "FFFFFF");
        // A returning driver (as SignedInDriver.launch has it) whose vehicle has no colour: the
        // map's account gate opens the colour picker over it as soon as the map opens.
        Accounts.Driver driver = backend.accounts.add("6932000032", "2468");
        driver.properties().addProperty("is_registration_position_saved", true);
        JsonObject car = driver.details.getAsJsonArray("vehicles").get(0).getAsJsonObject();
        car.remove("color");
        SharedPrefsDataSource prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("USERNAME", driver.phone);
        prefs.writeToPreferences("PASSWORD", driver.pin);
        Host.prepareDevice(37.9838, 23.7275);
        host.launch();
        Activity screen = host.runUntil(ActVehicleColorPicker.class, 30000);
        assertTrue(String.valueOf(screen), screen instanceof ActVehicleColorPicker);
        assertEquals("Toyota Prius 2018, " + car.get("plates_no").getAsString(), ((TextView) screen.findViewById(R.id.car_type_ttv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.colors_list_rv);
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 10000));
        TextView red = list.getChildAt(1).findViewById(R.id.vehicle_color_view);
        assertEquals("Red", red.getText().toString());

        // Red has no car picture: the preview is asked for, and its swatch is offered for confirmation.
        red.performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.confirmKey)) != null, 10000));
        assertEquals("2", backend.last("GET", "/driver/account/picture/vehicle/preview").query.get("id_color"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), screen.getString(R.string.confirmKey)).performClick();
        Activity main = host.runUntil(ActDefault.class, 10000);
        assertTrue(String.valueOf(main), main instanceof ActDefault);

        assertEquals("2", backend.last("PUT", "/driver/vehicle/" + car.get("id_vehicle").getAsString()).form.get("id_color"));
        assertEquals("Red", car.getAsJsonObject("color").get("name").getAsString());
    }
}
