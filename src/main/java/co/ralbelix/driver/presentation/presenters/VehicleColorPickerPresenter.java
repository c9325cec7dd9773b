/*
 * Lets the driver pick a new color for one vehicle. It reads that Vehicle from the launching
 * intent, shows its model, year, plates and logo, and fetches the colors for the list. Clicking a
 * color requests a picture of the car in that color. The confirmation dialog shows that picture,
 * or a swatch drawn from the color's name and hex values when there is no picture or a step fails.
 * Confirming posts the color id for the vehicle; success clears the cached account and opens the
 * status screen. Every later step needs the vehicle field set in initialize().
 */
package co.ralbelix.driver.presentation.presenters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.ImageDownloadUtils;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.GetCarWithSelectedColorRepository;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.data.repository.VehiclesRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateVehicleUseCase;
import co.ralbelix.driver.domain.interactors.GetCarWithSelectedColorUseCase;
import co.ralbelix.driver.domain.interactors.Resources.VehicleColorsUseCase;
import co.ralbelix.driver.domain.models.GetCarWithSelectedColorResponse;
import co.ralbelix.driver.domain.models.Resources.ResourceVehicleColors;
import co.ralbelix.driver.domain.models.Resources.VehicleColor;
import co.ralbelix.driver.domain.models.UpdateVehicle;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.domain.models.errors.GetCarWithSelectedColorError;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.models.errors.UpdateVehicleError;
import co.ralbelix.driver.presentation.components.activities.ActVehicleColorPicker;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.screens.VehicleColorPickerScreen;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleColorPickerPresenter extends BasePresenter implements Presenter {

    /**
     * The launching intent must carry a Serializable Vehicle under this key; initialize() reads it
     * and setCarDetails() uses it at once.
     */
    private static final String EXTRA_VEHICLE = "extra_vehicle";

    private VehicleColorPickerScreen screen;
    private Vehicle vehicle;
    /**
     * Null until the color resource arrives; it is then handed to the screen list as received.
     */
    private ArrayList<VehicleColor> vehicleColors;

    public VehicleColorPickerPresenter(VehicleColorPickerScreen screen) {
        this.screen = screen;
    }

    /**
     * The vehicle must be read before setCarDetails(), which uses it immediately; the color
     * request's result is handled by onVehicleColorsReceived().
     */
    public void initialize(Intent intent) {
        register();
        vehicle = (Vehicle) intent.getSerializableExtra(EXTRA_VEHICLE);
        getVehicleColorsResource();
        setCarDetails();
    }

    private void setCarDetails() {
        screen.setCarDetails(vehicle.getModelName(), vehicle.getModelYear(), vehicle.getPlates());
        setAvatar(vehicle.getCarLogo());
    }

    private void getVehicleColorsResource() {
        // Hidden again by either the colors handler or the colors error handler.
        screen.showLoading();
        executeUseCase(new VehicleColorsUseCase(ResourcesRepository.getInstance()));
    }

    @Subscribe
    public void onVehicleColorsReceived(ResourceVehicleColors resourceVehicleColors) {
        screen.hideLoading();
        setVehicleColors(resourceVehicleColors.getColors());
        fillList();
    }

    @Subscribe
    public void onVehicleColorsReceivedError(ResourcesError e) {
        screen.hideLoading();
        // When the error reports a Retrofit error, the no-internet message is shown; any other
        // error goes to the simple error view.
        if (e.hasRetrofitError()) {
            screen.showNoInternetError();
        } else {
            screen.showSimpleError(e);
        }
    }

    private void setVehicleColors(ArrayList<VehicleColor> vehicleColors) {
        this.vehicleColors = vehicleColors;
    }

    private void fillList() {
        screen.setList(getVehicleColors());
    }

    private ArrayList<VehicleColor> getVehicleColors() {
        return vehicleColors;
    }

    private void setAvatar(String path) {
        // Downloaded with the application context. Unlike the other downloads here, no placeholder
        // is passed, and a failed download leaves the logo unset.
        ImageDownloadUtils.get(screen.getAppContext()).downloadImage(path, path,
            new ImageDownloadUtils.ImageDownloadListener() {
                @Override
                public void onImageDownloadCompleted(Bitmap image) {
                    screen.setCarLogo(image);
                }

                @Override
                public void onImageDownloadFailed(Drawable defaultDrawable) {

                }
            });
    }

    /**
     * The body holds only id_color. The clicked VehicleColor is passed with the use case, so the
     * response or the error can supply the color for the swatch and the dialog.
     */
    public void onColorClicked(VehicleColor vehicleColor) {
        screen.showLoading();
        HashMap<String, String> postBody = new HashMap<>();
        postBody.put("id_color", vehicleColor.getId());
        executeUseCase(new GetCarWithSelectedColorUseCase(GetCarWithSelectedColorRepository.getInstance(),
            postBody, vehicleColor));
    }

    @Subscribe
    public void onColoredVehicleReceived(GetCarWithSelectedColorResponse coloredCarImage) {
        // With a picture, the loading stays visible until the download finishes; without one, the
        // swatch is built at once.
        if (coloredCarImage.getHasCar()) {
            setColoredCarImageOnDialog(coloredCarImage);
        } else {
            screen.hideLoading();
            createConfirmationDialog(createFailedImageDrawable(coloredCarImage.getVehicleColor()),
                coloredCarImage.getVehicleColor().getId());
        }
    }

    @Subscribe
    public void onColoredVehicleReceivedError(GetCarWithSelectedColorError e) {
        // A failed picture request still offers the confirmation with the drawn swatch, so the
        // color can be chosen without a picture.
        screen.hideLoading();
        createConfirmationDialog(createFailedImageDrawable(e.getVehicleColor()), e.getVehicleColor().getId());
    }

    /**
     * Both download callbacks hide the loading and open the dialog, so the dialog appears whatever
     * the download outcome.
     */
    private void setColoredCarImageOnDialog(final GetCarWithSelectedColorResponse coloredCarImage) {
        ImageDownloadUtils.get(screen.getScreenContext()).downloadImage(coloredCarImage.getCar(),
            coloredCarImage.getCar(), new ImageDownloadUtils.ImageDownloadListener() {
                @Override
                public void onImageDownloadCompleted(Bitmap image) {
                    screen.hideLoading();
                    createConfirmationDialog(new BitmapDrawable(screen.getScreenContext().getResources(), image),
                        coloredCarImage.getVehicleColor().getId());
                }

                @Override
                public void onImageDownloadFailed(Drawable defaultDrawable) {
                    screen.hideLoading();
                    createConfirmationDialog(createFailedImageDrawable(coloredCarImage.getVehicleColor()),
                        coloredCarImage.getVehicleColor().getId());
                }
            });
    }

    /**
     * Renders the color as a picture. The row layout is inflated as a text view that shows the
     * color name in the hexText color over a rounded background in the hex color. It is measured
     * at exactly 160 by 60 dp, laid out at the origin and drawn onto an ARGB_8888 bitmap. Both hex
     * values get a '#' prefix for Color.parseColor, which throws on a malformed value.
     */
    private BitmapDrawable createFailedImageDrawable(VehicleColor vehicleColor) {
        // The screen context must be the ActVehicleColorPicker activity, whose inflater is used.
        // With a null parent, the size comes only from the measure call below.
        TaxibeatTextView textView = (TaxibeatTextView) (((ActVehicleColorPicker) screen.getScreenContext()).getLayoutInflater()
            .inflate(R.layout.row_vehicle_color, null));
        textView.setText(vehicleColor.getName());
        textView.setTextColor(Color.parseColor("#" + vehicleColor.getHexText()));

        StateListDrawable states = new StateListDrawable();
        Drawable normalColor = getNormalBackgroundColor(vehicleColor);

        // An empty state set matches every state, so the normal color is the background in all
        // states.
        states.addState(new int[0], normalColor);

        // setBackground() exists from API 16; older versions use setBackgroundDrawable().
        if (Build.VERSION.SDK_INT >= 16) {
            textView.setBackground(states);
        } else {
            textView.setBackgroundDrawable(states);
        }
        textView.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(
            screen.getScreenContext().getResources(), 160f), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(
                screen.getScreenContext().getResources(), 60f), View.MeasureSpec.EXACTLY));

        // layout() gives the view its size. Without it, getWidth() and getHeight() stay 0 and
        // Bitmap.createBitmap() throws.
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        textView.draw(c);
        return new BitmapDrawable(screen.getScreenContext().getResources(), bitmap);
    }

    /**
     * Creates a rounded background filled with the vehicle color.
     */
    private Drawable getNormalBackgroundColor(VehicleColor vehicleColor) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.parseColor("#" + vehicleColor.getHex()));
        // The 4 dp radius is converted to pixels for the display density.
        normal.setCornerRadius(ViewUtils.dpToPx(screen.getScreenContext().getResources(), 4f));
        return normal;
    }

    /**
     * The same message is shown whether the image is a real picture or a drawn swatch. No click
     * listener is set on the back button. The confirm button posts id_color for the vehicle, and
     * the outcome is handled by onUpdateVehicleResponse() or onUpdateVehicleError().
     */
    private void createConfirmationDialog(BitmapDrawable coloredCar, String colorId) {
        new TaxibeatDialog.Builder(screen.getScreenContext())
            .setMessage(getString(R.string.vehicleColorWithoutImageConfirmationMessageKey))
            .setImage(coloredCar.getBitmap())
            .setBackgroundColor(ContextCompat.getColor(screen.getScreenContext(), R.color.grey_background))
            .setImageFontPadding(0, ViewUtils.dpToPx(getScreen().getScreenContext().getResources(), 30f), 0, 0)
            .addButton()
            .setText(getString(R.string.backKey))
            .setStyle(1)
            .buildButton()
            .addButton()
            .setText(getString(R.string.confirmKey))
            .setStyle(2)
            .setOnClickListener(dialog -> {
                HashMap<String, String> postBody = new HashMap<>();
                postBody.put("id_color", colorId);
                executeUseCase(new UpdateVehicleUseCase(vehicle.getId(), postBody, VehiclesRepository.getInstance()));
            })
            .buildButton()
            .build()
            .show();

    }

    /**
     * Sends the same update as the dialog's confirm button, without showing a dialog.
     */
    public void updateColor(String colorId) {
        HashMap<String, String> postBody = new HashMap<>();
        postBody.put("id_color", colorId);
        executeUseCase(new UpdateVehicleUseCase(vehicle.getId(), postBody, VehiclesRepository.getInstance()));
    }

    @Subscribe
    public void onUpdateVehicleResponse(UpdateVehicle updateVehicle) {
        // Clear the cached account data
        AccountUseCase.clear();
        // Opens the status screen and then finishes this one, so the picker does not stay behind
        // it.
        Navigator.getInstance().navigateToStatus(screen.getScreenContext());
        screen.finishAct();
    }

    @Subscribe
    public void onUpdateVehicleError(UpdateVehicleError e) {
        // Same split as the color loading: a Retrofit error shows the no-internet message, any
        // other error the simple error view.
        if (e.hasRetrofitError()) {
            screen.showNoInternetError();
        } else {
            screen.showSimpleError(e);
        }
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }
}
