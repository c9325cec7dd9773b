package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.idleUntil;
import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import co.ralbelix.driver.data.entities.mappers.account.VehicleMapper;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;

@RunWith(RobolectricTestRunner.class)
public class ActVehicleColorPickerTest {

    @Test
    public void theBackendsColoursAreListedAndTheConfirmedOneIsSavedOnTheVehicle() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend);
        JsonObject car = JsonParser.parseString("{\"id_vehicle\":\"77\",\"plates_no\":\"IKT-1234\","
                + "\"model\":{\"name\":\"Toyota\",\"year\":2015},\"color\":{\"id\":\"1\"}}").getAsJsonObject();
        JsonArray vehicles = new JsonArray();
        vehicles.add(car);
        driver.details.add("vehicles", vehicles);
        Resources.COLORS.clear();
        Resources.addColor("1", "White", "FFFFFF", "000000");
        Resources.addColor("2", "Red", "FF0000", "FFFFFF");
        Vehicle vehicle = new VehicleMapper().transform(new Gson().fromJson(car, co.ralbelix.driver.data.entities.responses.Vehicle.class));

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToVehicleColorPicker(host, vehicle);
        ActVehicleColorPicker screen = Robolectric.buildActivity(ActVehicleColorPicker.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.colors_list_rv);
        idleUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Red", ((TextView) list.getChildAt(1).findViewById(R.id.vehicle_color_view)).getText().toString());

        // Red has no car picture: the preview is asked for, and its swatch is offered for confirmation.
        list.getChildAt(1).findViewById(R.id.vehicle_color_view).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.confirmKey)) != null);
        assertEquals("2", backend.last("GET", "/driver/account/picture/vehicle/preview").query.get("id_color"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), screen.getString(R.string.confirmKey)).performClick();
        idleUntil(screen::isFinishing);

        assertEquals("2", backend.last("PUT", "/driver/vehicle/77").form.get("id_color"));
        assertEquals("Red", car.getAsJsonObject("color").get("name").getAsString());
        assertTrue(screen.isFinishing());
    }
}
