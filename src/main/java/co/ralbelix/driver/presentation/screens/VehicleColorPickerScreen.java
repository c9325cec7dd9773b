/*
 * Declares a vehicle colour picker that receives a list of VehicleColor, car details and a logo
 * Bitmap, shows the picked colour as a BitmapDrawable with its name, and can finish.
 */
package co.ralbelix.driver.presentation.screens;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.Resources.VehicleColor;

import java.util.ArrayList;

public interface VehicleColorPickerScreen extends BaseScreen {

    void setList(ArrayList<VehicleColor> listNewColors);

    void showDialogColorPicked(BitmapDrawable bitmap, String colorName);

    /**
     * Plate and model are strings and the year is an int.
     */
    void setCarDetails(String plate, int year, String model);

    void setCarLogo(Bitmap bm);

    void finishAct();
}
