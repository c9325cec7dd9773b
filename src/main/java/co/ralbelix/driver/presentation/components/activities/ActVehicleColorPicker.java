/*
 * Shows the driver's vehicle (brand, year, model and logo) above a two-column grid of colours, and
 * leaves every decision to a VehicleColorPickerPresenter. onCreate binds the views and then hands
 * the launching intent, built by getCallingIntent, to the presenter. The presenter holds this
 * activity as its screen and fills it through setList, setCarDetails and setCarLogo. A tapped
 * colour goes to presenter.onColorClicked. The confirm button of the dialog from
 * showDialogColorPicked sends the colour id to presenter.updateColor.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Resources.VehicleColor;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.adapters.VehicleColorsAdapter;
import co.ralbelix.driver.presentation.presenters.VehicleColorPickerPresenter;
import co.ralbelix.driver.presentation.screens.VehicleColorPickerScreen;

import java.util.ArrayList;

public class ActVehicleColorPicker extends TBActivity implements VehicleColorPickerScreen {
    /**
     * The activity never reads this extra itself; the whole intent goes to presenter.initialize,
     * which receives the Vehicle stored under this key.
     */
    private static final String EXTRA_VEHICLE = "extra_vehicle";
    private VehicleColorPickerPresenter presenter;
    private RecyclerView.LayoutManager layoutManager;
    private TaxibeatTextView carDetailsTTV;
    private ImageView carLogoRIV;
    private RecyclerView vehicleColorsListRV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_car_color_picker);
        // Views are bound before the presenter exists, so screen callbacks made during
        // presenter.initialize find the fields already set.
        initViews();
        initPresenter();
    }

    public static Intent getCallingIntent(Context context, Vehicle vehicle) {
        Intent intent = new Intent(context, ActVehicleColorPicker.class);
        intent.putExtra(EXTRA_VEHICLE, vehicle);
        return intent;
    }

    private void initPresenter() {
        presenter = new VehicleColorPickerPresenter(this);
        presenter.initialize(getIntent());
    }

    /**
     * Back presses are swallowed, so the system back action cannot close the picker; this class
     * closes itself only in finishAct.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

    @Override
    public void setList(ArrayList<VehicleColor> vehicleColors) {

        // Each call creates a new two-column layout manager and a new adapter, so calling setList
        // again replaces the shown colours rather than adding to them.
        layoutManager = new GridLayoutManager(this, 2);
        vehicleColorsListRV.setLayoutManager(layoutManager);
        // The adapter only reports which colour was tapped; the decision, such as whether to show
        // the confirmation dialog, is made by the presenter.
        VehicleColorsAdapter vehicleColorsAdapter = new VehicleColorsAdapter(this, vehicleColors, new VehicleColorsAdapter.Callbacks() {
            @Override
            public void onColorClicked(VehicleColor color) {
                presenter.onColorClicked(color);
            }
        });

        vehicleColorsListRV.setAdapter(vehicleColorsAdapter);

        vehicleColorsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCarDetails(String brand, int year, String model) {
        // Brand and year stay plain and only the model is bold, e.g. brand "Toyota", year 2015,
        // model "Corolla" gives "Toyota 2015, <b>Corolla</b>", which Html.fromHtml renders as
        // styled text.
        String carDetail = brand + " " +
                year
                + ", <b>"
                + model
                + "</b>";

        carDetailsTTV.setText(Html.fromHtml(carDetail));
    }

    @Override
    public void setCarLogo(Bitmap logo) {
        carLogoRIV.setImageBitmap(logo);
    }

    @Override
    public void finishAct() {
        finish();
    }

    @Override
    public void showDialogColorPicked(BitmapDrawable bitmap, final String colorId) {
        // The bitmap argument must not be null, since its Bitmap is read for the dialog image; the
        // dialog shows that image with the "colour without image" confirmation message.
        TaxibeatDialog taxibeatDialog = new TaxibeatDialog.Builder(getScreenContext())
                .setMessage(getString(R.string.vehicleColorWithoutImageConfirmationMessageKey))
                .setImage(bitmap.getBitmap())
                .setBackgroundColor(ContextCompat.getColor(getScreenContext(), R.color.grey_background))
                .setImageFontPadding(0, ViewUtils.dpToPx(getScreenContext().getResources(), 30), 0, 0)
                .addButton()
                .setText(getString(R.string.backKey))
                .setStyle(1)
                .buildButton()
                .addButton()
                .setText(getString(R.string.confirmKey))
                .setStyle(2)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // colorId is final so that this anonymous listener can capture it; the
                        // update is sent only when the driver confirms.
                        presenter.updateColor(colorId);
                    }
                }).buildButton()
                .build();

        taxibeatDialog.show();
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        Dialogs.showWaitingDialog(this);
    }

    @Override
    public void hideLoading() {
        Dialogs.closeWaitingDialog();
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        Dialogs.showErrorDialog(this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    private void initViews() {
        carDetailsTTV = findViewById(R.id.car_type_ttv);
        carLogoRIV = findViewById(R.id.car_logo_riv);
        vehicleColorsListRV = findViewById(R.id.colors_list_rv);
    }
}
