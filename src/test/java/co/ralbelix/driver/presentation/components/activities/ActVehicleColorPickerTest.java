/*
 * Checks that a driver whose vehicle has no colour is sent to the colour picker, and that a
 * confirmed colour is saved on the vehicle. The test first seeds three colours and an account
 * whose first vehicle lacks a colour. It then launches the app and waits for the picker. Tapping a
 * colour opens a confirmation dialog, and the dialog helper finds that dialog by its owning
 * activity and its confirm button. After the driver backs out of Red and confirms Blue, the test
 * asserts the preview requests, a screen capture of the Blue swatch, and the vehicle update the
 * backend received.
 */
package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActVehicleColorPickerTest {

    @Test
    public void aVehicleWithoutColourIsAskedForOneAndTheConfirmedOneIsSavedOnTheVehicle() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // The colour list is emptied before three colours are added, so the picker can show only
        // these, in this order. The row count of 3 and row indexes 1 and 2 depend on that order.
        Resources.COLORS.clear();
        Resources.addColor("1", "White", "FFFFFF", "000000");
        Resources.addColor("2", "Red", "FF0000", "FFFFFF");
        Resources.addColor("3", "Blue", "0000FF", "FFFFFF");
        // A returning driver (as SignedInDriver.launch has it) whose vehicle has no colour: the
        // map's account gate opens the colour picker over it as soon as the map opens.
        Accounts.Driver driver = backend.accounts.add("6932000032", "2468");
        // Sets the property on the account's properties object so the account matches a returning
        // driver.
        driver.properties().addProperty("is_registration_position_saved", true);
        JsonObject car = driver.details.getAsJsonArray("vehicles").get(0).getAsJsonObject();
        // Removing the colour from the first vehicle is what should make the picker appear; `car`
        // is that same object, so later reads see what the backend writes into it.
        car.remove("color");
        SharedPrefsDataSource prefs = new SharedPrefsRepository();
        // The stored phone and PIN let the launch sign in without typing them.
        prefs.writeToPreferences("USERNAME", driver.phone);
        prefs.writeToPreferences("PASSWORD", driver.pin);
        Host.prepareDevice(37.9838, 23.7275);
        host.launch();
        // runUntil returns the front activity when it gives up after 30 s, and the assertion
        // message prints it, so a wrong screen is named in the failure.
        Activity screen = host.runUntil(ActVehicleColorPicker.class, 30000);
        assertTrue(String.valueOf(screen), screen instanceof ActVehicleColorPicker);
        // The label is the vehicle description, a comma and a space, and then the plates number
        // taken from the same vehicle object.
        assertEquals("Toyota Prius 2018, " + car.get("plates_no").getAsString(), ((TextView) screen.findViewById(R.id.car_type_ttv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.colors_list_rv);
        // Waits until all three rows are bound; reading children earlier could find none.
        assertTrue(host.runUntil(() -> list.getChildCount() == 3, 10000));
        TextView red = list.getChildAt(1).findViewById(R.id.vehicle_color_view);
        assertEquals("Red", red.getText().toString());

        // Red has no car picture: the preview is asked for, and its swatch is offered for confirmation.
        // Both pickers the map's account gate opened show it; the covered one's dialog stays with its
        // stopped picker, neither shown nor touched, so Back closes the front one's and Blue is then
        // shown and taken.
        host.tap(red);
        Dialog dialog = dialog(host, screen);
        // Red was added with id "2", so the preview request for that tap carries id_color=2.
        assertEquals("2", backend.last("GET", "/driver/account/picture/vehicle/preview").query.get("id_color"));
        host.tap(withText(dialog.getWindow().getDecorView(), screen.getString(R.string.backKey)));
        // The test waits for the dialog to close before it checks the list again.
        assertTrue(host.runUntil(() -> !dialog.isShowing(), 5000));
        TextView blue = list.getChildAt(2).findViewById(R.id.vehicle_color_view);
        File picture = new File("target/vehicle-colour.png");
        Host.picture(screen, picture);
        Rect at = new Rect();
        assertTrue(blue.getGlobalVisibleRect(at));
        // Takes the pixel 8 px inside the right edge of the Blue row's visible rectangle, at its
        // vertical centre.
        int shown = BitmapFactory.decodeFile(picture.getPath()).getPixel(at.right - 8, at.centerY());
        // Blue was added as 0000FF, so the pixel must be almost pure blue; the hex value is
        // printed on failure.
        assertTrue(Integer.toHexString(shown), Color.blue(shown) > 230 && Color.red(shown) < 30 && Color.green(shown) < 30);
        host.tap(blue);
        Dialog confirm = dialog(host, screen);
        assertEquals("3", backend.last("GET", "/driver/account/picture/vehicle/preview").query.get("id_color"));
        host.tap(withText(confirm.getWindow().getDecorView(), screen.getString(R.string.confirmKey)));
        Activity main = host.runUntil(ActDefault.class, 10000);
        assertTrue(String.valueOf(main), main instanceof ActDefault);

        // The vehicle update goes to the vehicle's own id path and carries id_color=3, Blue's id.
        assertEquals("3", backend.last("PUT", "/driver/vehicle/" + car.get("id_vehicle").getAsString()).form.get("id_color"));
        assertEquals("Blue", car.getAsJsonObject("color").get("name").getAsString());
    }

    /** The colour confirmation this picker shows, once laid out. */
    private static Dialog dialog(Host host, Activity picker) throws InterruptedException {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Dialog[] shown = new Dialog[1];
        // Keeps the first shown dialog whose base context is this picker, that is laid out, and
        // that has a confirm button. This skips dialogs owned by a covered picker. The cast
        // assumes the dialog's context wraps the activity.
        assertTrue(host.runUntil(() -> (shown[0] = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && ((ContextWrapper) dialog.getContext()).getBaseContext() == picker && dialog.getWindow().getDecorView().isLaidOut()
                && withText(dialog.getWindow().getDecorView(), picker.getString(R.string.confirmKey)) != null).findFirst().orElse(null)) != null, 10000));
        return shown[0];
    }
}
