/*
 * Collects a phone number and a city for the connect step, then hands each user action to a
 * presenter that decides what happens next. onCreate inflates the layout, binds the views, wires
 * the listeners and only then builds the presenter, so the screen callbacks it triggers find every
 * field already bound. The presenter is a ChangePhonePresenter when the intent carries the
 * change-phone flag, and otherwise a ConnectStepNumberPresenter using the shared Navigator. The
 * activity serves as the presenter's screen: the presenter pushes cities, loading, error and
 * keyboard states into it, and reads back the typed phone and the displayed city text.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.TaxibeatEditText;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.common.presentation.utils.InsetsUtils;
import co.ralbelix.common.presentation.utils.Side;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Resources.City;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.custom.CustomSpinner;
import co.ralbelix.driver.presentation.presenters.ChangePhonePresenter;
import co.ralbelix.driver.presentation.presenters.ConnectStepNumberPresenter;
import co.ralbelix.driver.presentation.screens.ConnectStepNumberScreen;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Moves between two visual states. With the logo showing, the phone box is plain. With the logo
 * hidden, the keyboard is open and the phone box looks focused. The error states for phone and
 * city override the box backgrounds until they are reset.
 */
public class ConnectStepNumberActivity extends TBActivity implements ConnectStepNumberScreen, View.OnClickListener{

    private CustomSpinner countriesSpinner;
    private TaxibeatButton validateNumberBtn;
    private TaxibeatEditText phoneNumber;
    private ImageView downArrow;
    private ViewGroup beatLogoFrame;
    private LinearLayout inputCountryContainer;
    private LinearLayout infoAndNextBtnPanel;
    private LinearLayout loadingHistorySpinner;
    private LinearLayout inputNumberContainer;
    private RotateLoading rotateLoading;
    private TaxibeatTextView countryName;
    private TaxibeatTextView countryCode;
    private TaxibeatTextView termsLabel;
    private TaxibeatTextView phoneError;
    private View viewHelperForBg;
    private View viewHelperTermsBtn;
    private TaxibeatTextView selectCityWarning;
    private ConnectStepNumberPresenter presenter;
    /**
     * Holds the adapter most recently built by fillListWithCities; each call replaces it.
     */
    private ArrayAdapter<String> citiesAdapter;


    /**
     * Read only by initializePresenter. getCallingIntent does not set it, so an intent built there
     * starts the connect flow rather than the change-phone flow.
     */
    private static final String EXTRA_CHANGE_PHONE_NUMBER = "change_phoneNumber";

    public static Intent getCallingIntent(Context context){
        return new Intent(context, ConnectStepNumberActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_number);
        initializeViews();
        initListeners();
        // Runs last because presenter.initialize can call back into screen methods, and those
        // touch the views bound above.
        initializePresenter();
    }

    private void initializeViews() {

        beatLogoFrame = findViewById(R.id.beatLogoFrame);
        viewHelperForBg = findViewById(R.id.viewHelperForBg);
        viewHelperTermsBtn = findViewById(R.id.viewHelperTermsBtn);
        downArrow = findViewById(R.id.downArrow);
        inputNumberContainer = findViewById(R.id.inputNumberContainer);
        inputNumberContainer.setOnClickListener(this);
        countriesSpinner = findViewById(R.id.countriesSpinner);
        countryCode = findViewById(R.id.countryCode);
        phoneError = findViewById(R.id.phoneError);
        selectCityWarning =  findViewById(R.id.selectCityWarning);
        termsLabel = findViewById(R.id.termsLabel);
        termsLabel.setOnClickListener(this);
        infoAndNextBtnPanel = findViewById(R.id.infoAndNextBtnPanel);
        loadingHistorySpinner = findViewById(R.id.loadingHistorySpinner);
        rotateLoading = findViewById(R.id.rotateLoading);
        countryName = findViewById(R.id.countryName);
        validateNumberBtn = findViewById(R.id.validateNumberBtn);
        validateNumberBtn.setOnClickListener(this);
        phoneNumber = findViewById(R.id.phoneNumber);

        // Only gaining focus is handled here. The logo comes back through the keyboard-closed
        // listener in initListeners, not on focus loss.
        phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideBeatLogo();
                    showKeyboard();
                }
            }
        });

        countriesSpinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) { }

            @Override
            public void onSpinnerClosed(Spinner spinner) {

                // Position 0 is the placeholder that fillListWithCities inserts. If the dropdown
                // closes with the placeholder still selected while the logo shows, the keyboard
                // stays closed. Choosing a real city, or closing the dropdown while the logo is
                // already hidden, reopens it.
                if (countriesSpinner.getSelectedItemPosition() != 0 || beatLogoFrame.getVisibility() == View.GONE) {
                    showKeyboard();
                }
            }
        });

        inputCountryContainer = findViewById(R.id.inputCountryContainer);
        inputCountryContainer.setOnClickListener(this);

        LinearLayout mainContainer = findViewById(R.id.container);

        // Pads only the top of the root container, using the translucent status bar height as the
        // default inset.
        InsetsUtils.applyInsetsToView(mainContainer, InsetsUtils.getDefaultTopInset(getResources().getDimensionPixelSize(R.dimen.statusBarHeightForTransluscentStatus)), false, EnumSet.of(Side.TOP));
    }


    private void initListeners(){

        phoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME "done" action and a hardware Enter key-down. When the
                // action is not DONE, event is read only when the keyboard sends one; other
                // actions with no event are ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Returning true consumes the editor action, so the field does not also run
                    // its default handling for it.
                    presenter.clickedNext();
                    return true;
                }
                return false;
            }
        });


        phoneNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including a deletion, clears a visible phone error straight away.
                resetPhoneErrorState();
            }
        });

        phoneNumber.setOnKeyboardClosedListener(new TaxibeatEditText.OnKeyboardClosedListener() {
            @Override
            public void onKeyboardClosed() {
                // While a phone error is visible, the logo views are restored by hand instead of
                // through showBeatLogo. showBeatLogo would reset the phone box to the plain shape
                // and hide the red error background.
                if(phoneError.getVisibility() == View.VISIBLE){
                    beatLogoFrame.setVisibility(View.VISIBLE);
                    viewHelperForBg.setVisibility(View.GONE);
                    viewHelperTermsBtn.setVisibility(View.VISIBLE);
                }else{
                    showBeatLogo();
                }
            }
        });


    }

    private void initializePresenter(){
        // A missing extra defaults to false, which selects the connect flow.
        if (getIntent().getBooleanExtra(EXTRA_CHANGE_PHONE_NUMBER, false)) {
            presenter = new ChangePhonePresenter(this);
        } else {
            presenter = new ConnectStepNumberPresenter(this, Navigator.INSTANCE);
        }
        presenter.initialize();
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        // Hiding the keyboard and disabling the spinner stop new input while a request runs.
        // hideLoading undoes each of these steps.
        hideKeyboard();
        countriesSpinner.setEnabled(false);
        infoAndNextBtnPanel.setVisibility(View.GONE);
        loadingHistorySpinner.setVisibility(View.VISIBLE);
        rotateLoading.start();
    }


    @Override
    public void hideLoading() {
        countriesSpinner.setEnabled(true);
        rotateLoading.stop();
        loadingHistorySpinner.setVisibility(View.GONE);
        infoAndNextBtnPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        // The dialog cannot be cancelled, and its only button has no click listener set here.
        new TaxibeatDialog.Builder(this)
                .setTitle(error.getMessage())
                .setCanCancel(false)
                .addButton()
                .setText(getString(R.string.OK))
                .setStyle(1)
                .buildButton()
                .build()
                .show();
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

    @Override
    public void fillListWithCities(final ArrayList<City> cities) {

        // Mutates the caller's list by inserting a placeholder at index 0, so spinner positions
        // line up with list indexes. For example, [A, B] becomes [placeholder, A, B], and
        // selecting spinner position 2 passes B to the presenter.
        City city = new City();
        city.setName(getResources().getString(R.string.cityNameKey));
        cities.add(0,city);

        // creating citynames list
        ArrayList<String> citynames= new ArrayList<>();
        for(int i=0; i<cities.size(); i++){
            citynames.add(cities.get(i).getName());
        }


        // Reuses the title layout for the dropdown rows. Only the dropdown view of the placeholder
        // is overridden; its closed-spinner title still shows normally.
        final ArrayAdapter<String> countriesAdapter = new ArrayAdapter<String>(this,R.layout.spinner_title, citynames) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View mView;

                // The placeholder can still be the selected title, but it never appears as a row
                // in the open list.
                if (position == 0) {
                    TextView zeroView = new TextView(getContext());
                    mView = zeroView;
                    //set its height to 0 and visibility to GONE
                    zeroView.setHeight(0);
                    zeroView.setVisibility(View.GONE);
                } else {
                    // Passing null instead of convertView stops a recycled zero-height placeholder
                    // view from being reused for a real city row.
                    mView = super.getDropDownView(position, null, parent);
                }

                // To remove scroll bar to appear on first item
                parent.setVerticalScrollBarEnabled(false);
                return mView;
            }
        };

        countriesAdapter.setDropDownViewResource(R.layout.spinner_title);

        this.citiesAdapter = countriesAdapter;
        countriesSpinner.setAdapter(countriesAdapter);

        // citynames holds at least the placeholder at this point, so the listener is installed.
        if(citynames.size() > 0) {

            countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The presenter is told about every position, including 0. Spinner reports
                    // that position for its initial default selection, and it arrives as a City
                    // with only a name set.
                    presenter.onCountrySelected(cities.get(position));

                    if(position != 0) {
                        // Only a real city recolours the field, clears the city error and reopens
                        // the keyboard.
                        countryName.setTextColor(ContextCompat.getColor(ConnectStepNumberActivity.this, R.color.navy100));
                        resetCityErrorState();
                        showKeyboard();
                    }

                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    showKeyboard();
                }
            });

        }
    }

    @Override
    public void showKeyboard() {
        // resetPhoneErrorState sets this same focused background while hiding the error text, so
        // showKeyboard always ends with a focused, error-free phone box.
        inputNumberContainer.setBackgroundResource(R.drawable.beat_default_view_shape_always_focused);
        resetPhoneErrorState();
        phoneNumber.openKeyboard();
    }

    @Override
    public void hideKeyboard() {
        phoneNumber.closeKeyboard();
    }

    @Override
    public void hideBeatLogo() {
        beatLogoFrame.setVisibility(View.GONE);
        viewHelperForBg.setVisibility(View.VISIBLE);
        viewHelperTermsBtn.setVisibility(View.GONE);
    }

    @Override
    public void showBeatLogo() {
        inputNumberContainer.setBackgroundResource(R.drawable.beat_default_view_shape);
        beatLogoFrame.setVisibility(View.VISIBLE);
        viewHelperForBg.setVisibility(View.GONE);
        viewHelperTermsBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPhonePrefix(String prefix) {
        countryCode.setText(prefix);
    }

    @Override
    public void showOneCitySelected(String cityName) {
        setCityName(cityName);
        // Removing the click listener stops the container from opening the spinner once a single
        // city is fixed. The inactive background and hidden arrow show that the field is locked.
        inputCountryContainer.setOnClickListener(null);
        inputCountryContainer.setBackgroundResource(R.drawable.beat_default_view_shape_inactive);
        downArrow.setVisibility(View.GONE);
    }

    @Override
    public void resetPhoneErrorState() {

        phoneError.setVisibility(View.GONE);
        inputNumberContainer.setBackgroundResource(R.drawable.beat_default_view_shape_always_focused);
    }

    @Override
    public void resetCityErrorState() {
        selectCityWarning.setVisibility(View.GONE);
        inputCountryContainer.setBackgroundResource(R.drawable.beat_default_view_shape);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void setCityName(String cityName) {
        countryName.setText(cityName);
    }

    @Override
    public String getPhoneValue() {
        // Trimmed before the presenter sees it. getCityValueOfField returns the displayed city
        // text untrimmed.
        return phoneNumber.getText().toString().trim();
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public String getCityValueOfField() {
        return countryName.getText().toString();
    }

    @Override
    public void showCityError() {
        selectCityWarning.setVisibility(View.VISIBLE);
        inputCountryContainer.setBackgroundResource(R.drawable.beat_default_view_shape_error);
    }

    @Override
    public void showPhoneError() {
        inputNumberContainer.setBackgroundResource(R.drawable.beat_default_view_shape_error);
        phoneError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.validateNumberBtn){
            presenter.clickedNext();
        }else if(v.getId() == R.id.inputCountryContainer){

            // The keyboard is closed first. The spinner is clicked later by FutureTask, with the
            // delay of 300 passed to start.
            phoneNumber.closeKeyboard();

            new FutureTask(new FutureTask.OnTaskRunListener() {
                @Override
                public void onTaskRun() {
                    countriesSpinner.performClick();
                }
            }).start(300);

        }else if(v.getId() == R.id.termsLabel){
            // Both error states are cleared once the presenter has handled the terms tap.
            presenter.termsClicked();
            resetCityErrorState();
            resetPhoneErrorState();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
