/*
 * Settings screen that acts as the passive view for SettingsPresenter. init() looks up the wifi,
 * night-mode, range, orientation, sound, GPS, services and language controls and routes their
 * events to the presenter, which drives the widgets back through the SettingsScreen setters and
 * show/hide methods. The presenter is created in onCreate after init(), is then either initialized
 * fresh or restored from the saved bundle, and is released in onDestroy. Values written into the
 * switches, slider and password field fire the same listeners a user change would, so those writes
 * come back to the presenter as change callbacks. Back and the cancel action both go to the
 * presenter's cancel handler.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.TaxibeatEditText;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Account.DriverService;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.adapters.DriverServicesAdapter;
import co.ralbelix.driver.presentation.components.custom.CustomSegmentControlNightMode;
import co.ralbelix.driver.presentation.components.custom.SegmentedControlButton;
import co.ralbelix.driver.presentation.presenters.SettingsPresenter;
import co.ralbelix.driver.presentation.screens.SettingsScreen;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ActSettings extends TBActivity implements SettingsScreen, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The wifi and range blocks are only ever hidden from this class, by hideWifiSettings and
     * hideRangeSetting; nothing here shows them again.
     */
    private LinearLayout lin_wifi;
    private RelativeLayout rel_range;

    private SwitchCompat wifiSwitch;
    private LinearLayout nightModePanel;
    private TaxibeatTextView nightModeSubtitle;
    private CustomSegmentControlNightMode segmentNightMode;

    private TaxibeatEditText wifiPasswordEditText;

    private TaxibeatTextView range;
    private TaxibeatTextView rangeMetric;
    private SeekBar rangeSlider;

    private LinearLayout landscapePanel;
    private SwitchCompat landscapeSwitch;
    private View landscapeDivider;

    private LinearLayout soundPanel;
    private LinearLayout gpsPanel;

    private LinearLayout servicesLanguagesPanels;
    private LinearLayout servicesPanel;
    private LinearLayout languagesPanel;

    private TaxibeatTextView actionCancel;
    private TaxibeatTextView actionSubmit;

    /**
     * Assigned in onCreate after init(), so the listeners registered in init() read this field
     * only when they fire, not when they are attached.
     */
    private SettingsPresenter presenter;

    /**
     * Replaced on every setServices call and kept as the source of the rows currently shown in
     * servicesPanel.
     */
    private DriverServicesAdapter adapter;


    // ---------------------------------------------------------------------------------------------

    public static Intent getCallingIntent(Context context) {

        // The intent carries no extras; the screen loads its state through the presenter, not from
        // the intent.
        return new Intent(context, ActSettings.class);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.actsettings);

        // Views and listeners must exist before the presenter starts pushing state into them
        // through the screen setters.
        this.init();

        presenter = new SettingsPresenter(this);

        // A null bundle means a fresh start, so the presenter loads its initial state; otherwise
        // it rebuilds from what onSaveInstance stored.
        if (savedInstanceState == null) {

            presenter.initialize();

        } else {

            presenter.onRestoreInstance(savedInstanceState);
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // The presenter writes its own state into this bundle, which later comes back through
        // onRestoreInstance.
        presenter.onSaveInstance(outState);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onStart only when a saved bundle exists, and onCreate has
        // already passed that bundle to onRestoreInstance, so on recreation the presenter receives
        // it a second time.
        presenter.onRestoreInstance(savedInstanceState);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the presenter after the superclass has seen them, and the presenter
        // interprets the request codes.
        presenter.handleResult(requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {

        super.onDestroy();
        presenter.destroy();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public Context getAppContext() {

        // Returns the application context; getScreenContext returns the activity itself.
        return getApplicationContext();
    }

    @Override
    public void showLoading() {

        // Orientation is locked before the waiting dialog appears and is restored only after the
        // dialog closes, so the activity is not rotated while the dialog is shown.
        presenter.lockOrientation();
        Dialogs.showWaitingDialog(this);
    }

    @Override
    public void hideLoading() {

        Dialogs.closeWaitingDialog();
        presenter.setOrientation();
    }

    @Override
    public void showSimpleError(final Error error) {

        // Only the error's message text reaches the dialog.
        Dialogs.showErrorDialog(ActSettings.this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {

        Dialogs.simpleNoInternet(ActSettings.this);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onClick(View clickedView) {

        // Only the five views registered with this listener in init() arrive here; any other id
        // falls through with no effect.
        if (clickedView.getId() == R.id.soundPanel) {
            
            presenter.onSoundClicked();

        } else if (clickedView.getId() == R.id.gpsPanel) {

            presenter.onGPSClicked();

        } else if (clickedView.getId() == R.id.languagesPanel) {

            presenter.onLanguagesClicked();

        } else if (clickedView.getId() == R.id.actionCancel) {

            presenter.onCancelClicked();

        } else if (clickedView.getId() == R.id.actionSubmit) {

            presenter.onSubmitClicked();
        }
    }

    // ---------------------------------------------------------------------------------------------

    private void init() {

        lin_wifi = (LinearLayout) findViewById(R.id.lin_wifi);
        rel_range = (RelativeLayout) findViewById(R.id.rel_range);

        wifiSwitch = (SwitchCompat) findViewById(R.id.wifiSwitch);
        // The wifi and landscape switches share this activity's onCheckedChanged, which tells them
        // apart by id.
        wifiSwitch.setOnCheckedChangeListener(this);

        nightModePanel = (LinearLayout) findViewById(R.id.night_mode_container);
        nightModeSubtitle = (TaxibeatTextView) findViewById(R.id.night_mode_subtitle);

        this.segmentNightMode = (CustomSegmentControlNightMode) findViewById(R.id.segment_night_mode);

        segmentNightMode.setSegmentedButtonSelectedListener(new CustomSegmentControlNightMode.CustomSegmentControlButtonSelectedListener() {
            @Override
            public void onCustomSegmentControlButtonSelected(@NotNull SegmentedControlButton selectedButton) {
                // Only the button's type is passed on; the presenter then picks the subtitle
                // through the nightMode*Subtitle methods.
                presenter.onNightModeSegmentButtonClicked(selectedButton.getType());
            }
        });

        // Seeds the segment control with the night mode type currently in effect.
        segmentNightMode.setInitialState(getCurrentNightModeType());

        this.wifiPasswordEditText = (TaxibeatEditText) findViewById(R.id.wifiPasswordEditText);
        this.wifiPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires on every edit, including when setWifiPassword writes a stored value, so
                // the presenter is also told about programmatic text.
                presenter.onWifiPasswordChanged();
            }
        });

        this.range = (TaxibeatTextView) findViewById(R.id.range);
        this.rangeMetric = (TaxibeatTextView) findViewById(R.id.rangeMetric);

        this.rangeSlider = (SeekBar) findViewById(R.id.rangeSlider);
        // Each arrow-key step moves the slider by one unit of progress.
        this.rangeSlider.setKeyProgressIncrement(1);
        this.rangeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Progress i is forwarded whether the user dragged the slider or setSliderCurrent
                // or setSliderMax moved it; the from-user flag b is ignored.
                presenter.onRangeChanged(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        this.landscapePanel = (LinearLayout) findViewById(R.id.landscapePanel);

        this.landscapeSwitch = (SwitchCompat) findViewById(R.id.landscapeSwitch);
        this.landscapeSwitch.setOnCheckedChangeListener(this);
        this.landscapeDivider = findViewById(R.id.landscapeDivider);

        this.soundPanel = (LinearLayout) findViewById(R.id.soundPanel);
        this.soundPanel.setOnClickListener(this);

        this.gpsPanel = (LinearLayout) findViewById(R.id.gpsPanel);
        this.gpsPanel.setOnClickListener(this);

        this.servicesLanguagesPanels = (LinearLayout) findViewById(R.id.servicesLanguagesPanels);

        this.servicesPanel = (LinearLayout) findViewById(R.id.servicesPanel);

        this.languagesPanel = (LinearLayout) findViewById(R.id.languagesPanel);
        this.languagesPanel.setOnClickListener(this);

        this.actionCancel = (TaxibeatTextView) findViewById(R.id.actionCancel);
        this.actionCancel.setOnClickListener(this);

        this.actionSubmit = (TaxibeatTextView) findViewById(R.id.actionSubmit);
        this.actionSubmit.setOnClickListener(this);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void setWifiChecked(boolean isChecked) {

        wifiSwitch.setChecked(isChecked);
    }

    @Override
    public void setWifiPassword(String wifiPassword) {

        wifiPasswordEditText.setText(wifiPassword);
    }

    @Override
    public void showWifiPasswordEditText() {

        wifiPasswordEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWifiPasswordEditText() {

        wifiPasswordEditText.setVisibility(View.GONE);
    }

    @Override
    public void showNightModeOption() {

        nightModePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNightModeOption() {

        nightModePanel.setVisibility(View.GONE);
    }

    @Override
    public void nightModeAutoSelectionSubtitle() {

        nightModeSubtitle.setText(R.string.nightModeAutoExplanationKey);
    }

    @Override
    public void nightModeOnSelectionSubtitle() {

        nightModeSubtitle.setText(R.string.nightModeOnExplanationKey);
    }

    @Override
    public void nightModeOffSelectionSubtitle() {

        nightModeSubtitle.setText(R.string.nightModeOffExplanationKey);
    }

    @Override
    public int getCurrentNightModeSelection() {

        // The value is read from nightModeDelegate, not from segmentNightMode.
        return nightModeDelegate.getCurrentNightModeType();
    }

    @Override
    public void setSliderMax(int max) {

        rangeSlider.setMax(max);
    }

    @Override
    public void setSliderCurrent(int current) {

        rangeSlider.setProgress(current);
    }

    @Override
    public void setCurrentRange(String text) {

        range.setText(text);
    }

    @Override
    public void setAllowLandscapeChecked(boolean isChecked) {
        
        landscapeSwitch.setChecked(isChecked);
    }

    @Override
    public void showOrientationPanel() {

        landscapePanel.setVisibility(View.VISIBLE);
        landscapeDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOrientationPanel() {

        landscapePanel.setVisibility(View.GONE);
        landscapeDivider.setVisibility(View.GONE);
    }

    @Override
    public void setServices(ArrayList<DriverService> services) {

        // The adapter callback does not pass on which service changed; the presenter learns only
        // that some check state changed.
        adapter = new DriverServicesAdapter(this, services, new DriverServicesAdapter.Callbacks() {
            @Override
            public void onServiceChecked(DriverService service) {

                presenter.onServiceCheckChanged();
            }
        });

        // Each call rebuilds the rows from scratch; an empty list leaves the panel empty.
        servicesPanel.removeAllViews();

        // The adapter's holder methods serve only as a row factory: each position gets its own
        // holder, which is bound and added to a plain LinearLayout, so every row stays inflated.
        // For three services, three holders are created with view type 0 and added in list order.
        for (int i = 0; i < adapter.getItemCount(); i++) {

            DriverServicesAdapter.ServiceHolder holder = adapter.onCreateViewHolder(servicesPanel, 0);

            adapter.onBindViewHolder(holder, i);

            servicesPanel.addView(holder.itemView);
        }
    }

    @Override
    public boolean isWifiEnabled() {

        return wifiSwitch.isChecked();
    }

    @Override
    public boolean isAllowLandscapeEnabled() {

        return landscapeSwitch.isChecked();
    }

    @Override
    public String getWifiPassword() {

        // The text is read straight from the field, so it includes edits not yet submitted.
        return wifiPasswordEditText.getText().toString();
    }

    @Override
    public int getCurrentRange() {

        // Returns raw slider progress, from 0 up to the max set by setSliderMax; the range text is
        // shown separately through setCurrentRange.
        return rangeSlider.getProgress();
    }

    @Override
    public void enableSubmitButton() {

        this.actionSubmit.setEnabled(true);
    }

    @Override
    public void disableSubmitButton() {

        this.actionSubmit.setEnabled(false);
    }

    @Override
    public void cancelAndFinish() {

        // The presenter is released before finishing; onDestroy releases it again, which is harmless.
        presenter.destroy();

        this.finish();
    }

    @Override
    public void animateSuccessAndFinish() {

        // The saved-settings toast is shown while the screen is still open, before the deferred
        // finish below.
        CenterToast.makeTextLargeLayout(ActSettings.this, "b", getString(R.string.settingsSavedKey), 0).show();

        // finish() is not called here but in the task's callback, and the task is started with the
        // value 2100L.
        FutureTask futureTask = new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {

                finish();
            }
        });

        futureTask.start(2100L);
    }

    @Override
    public void showServicesAndLanguagesPanel() {

        this.servicesLanguagesPanels.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideServicesAndLanguagesPanel() {

        this.servicesLanguagesPanels.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Back does what the cancel action does, so the presenter handles it instead of the
        // activity finishing at once by default.
        presenter.onCancelClicked();
    }

    @Override
    public void hideWifiSettings() {
        this.lin_wifi.setVisibility(View.GONE);
    }

    @Override
    public void hideRangeSetting() {
        this.rel_range.setVisibility(View.GONE);
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // A landscape change is reported without the new state, which isAllowLandscapeEnabled
        // exposes; the wifi state is passed as isChecked. setChecked from setWifiChecked or
        // setAllowLandscapeChecked also arrives here whenever it changes the state.
        switch (buttonView.getId()) {

            case R.id.landscapeSwitch:

                presenter.onAllowLandscapeChecked();
                break;

            case R.id.wifiSwitch:

                presenter.onWifiChecked(isChecked);
                break;
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public Context getScreenContext() {

        // Returns the activity itself, for UI work such as dialogs; getAppContext returns the
        // application context instead.
        return this;
    }
}
