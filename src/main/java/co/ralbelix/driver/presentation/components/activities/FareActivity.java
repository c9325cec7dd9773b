/*
 * Runs the custom-fare entry screen for a driver: a keypad pushes digits into a price view, and a
 * FarePresenter built from the State passed in the launch intent drives the rest. The presenter
 * decides when the ready and base-fare buttons show, toggles tolls, asks for confirmation through
 * a dialog, and ends the screen with a fare result. The view calls back into the presenter for
 * tariff changes, tolls, button clicks and resume. onCreate's order matters: views are looked up
 * before the presenter is built, because the presenter's setup writes to them at once.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.CustomFare;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.presentation.components.custom.views.BasicOnKeyboardTouchListener;
import co.ralbelix.driver.presentation.components.custom.views.CustomFareKeypad;
import co.ralbelix.driver.presentation.components.custom.views.CustomPriceView;
import co.ralbelix.driver.presentation.components.custom.views.OnCustomViewReadyListener;
import co.ralbelix.driver.presentation.presenters.FarePresenter;
import co.ralbelix.driver.presentation.screens.FareScreen;
import co.ralbelix.driver.presentation.utils.Values;

/**
 * Implements FareScreen so the presenter can drive the UI, and acts as the single click listener
 * for the ready, base-fare and tolls views.
 */
public class FareActivity extends TBActivity implements FareScreen, View.OnClickListener {


    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_STATE = "state";
    public static final String RESULT_FARE = "fare";

    FarePresenter presenter;
    LinearLayout baseFareButton;
    TaxibeatTextView baseFare;
    TaxibeatTextView readyButton;
    CustomPriceView cpv;
    private CustomFareKeypad fareKeypad;
    private LinearLayout tolls;
    private TaxibeatTextView tolls_check;
    TaxibeatTextView tolls_text;
    RotateLoading loadingSpinner;
    /**
     * Made visible only while loading, to block touches on the screen; onBackPressed reads its
     * visibility to tell whether a request is in flight.
     */
    View clickInterceptor;
    FrameLayout tolls_switch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_layout);

        // Views must exist before initializePresenter, which writes the minimum fare into baseFare
        // and passes this activity to the presenter as its screen.
        initializations();
        initializePresenter();
        initializePresenterValues();
        // The price-view listener is attached last; its callbacks call into presenter, which is
        // only assigned by initializePresenter.
        setCustomFareKeypadListener();
    }

    /**
     * The State is read back with getSerializableExtra in initializePresenter, so it must travel
     * as a Serializable extra under EXTRA_STATE. The mode string is stored under EXTRA_MODE.
     */
    public static Intent getCallingIntent(Context context, String message, State state) {
        Intent intent = new Intent(context,FareActivity.class);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_MODE, message);
        return intent;
    }

    private void setCustomFareKeypadListener() {
        // Forwards the price view's tariff-change and tolls events to the presenter unchanged.
        cpv.setCustomEventListener(new OnCustomViewReadyListener() {
            @Override
            public void onTariffChange() {
                presenter.onTariffChange();
            }

            @Override
            public void onTollsSelected() {
                presenter.onTollsSelected();
            }
        });
    }

    private void initializePresenterValues() {
        // Asks the presenter for the starting tolls state, which comes back through
        // setTollsView(boolean) to the keypad.
        presenter.setTollsView();
    }

    @Override
    public void onResume(){
        super.onResume();
        presenter.resume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initializations() {
        initViews();
        // The price view must be looked up before the keyboard, because initializeKeyboard hands
        // cpv to the keypad's touch listener. Reversing these calls would give that listener a
        // null view.
        initializePriceView();
        initializeKeyboard();
    }

    public void initViews(){
        CustomToolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's left action takes the same path as the system back key, but it is not
        // blocked while loading.
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        readyButton = findViewById(R.id.readyButton);
        readyButton.setOnClickListener(this);
        baseFareButton = findViewById(R.id.baseFareButton);
        baseFareButton.setOnClickListener(this);

        tolls = findViewById(R.id.tolls);
        tolls.setOnClickListener(this);
        tolls_check = findViewById(R.id.tolls_check);
        baseFare = findViewById(R.id.baseFare);
        tolls_text = findViewById(R.id.tolls_text);
        tolls_switch = findViewById(R.id.tolls_switch);

        loadingSpinner = findViewById(R.id.loadingSpinner);
        clickInterceptor = findViewById(R.id.clickInterceptor);
    }

    private void initializeKeyboard() {
        fareKeypad = findViewById(R.id.keyboard_view);
        // Key presses on the keypad go straight into the price view through
        // BasicOnKeyboardTouchListener, without passing through the presenter.
        fareKeypad.setOnCustomFarePadActionListener(new BasicOnKeyboardTouchListener(cpv));
    }


    private void initializePriceView() {
        cpv = findViewById(R.id.price);
    }

    private void initializePresenter() {
        presenter = new FarePresenter(this,(State)getIntent().getSerializableExtra(EXTRA_STATE));
        presenter.initialize();
        // The base-fare button's label shows the presenter's minimum fare, formatted by
        // FormatUtils.
        baseFare.setText(FormatUtils.getPriceValueString(presenter.getMinFare(), false));

    }



    @Override
    public void deSelectTolls() {
        // Gives a short 70 ms pulse after no delay. The tolls click in onClick has no haptic of
        // its own, so this is the tolls toggle's only feedback.
        SoundUtils.startVibratorOne(this,new long[]{0L, 70L});
        tolls.setSelected(false);
        tolls_check.setBackgroundResource(R.drawable.tolls_circle);
        tolls_check.setText("");
        tolls_text.setSelected(false);

    }

    @Override
    public void selectTolls() {
        SoundUtils.startVibratorOne(this,new long[]{0L, 70L});
        tolls_check.setBackgroundResource(R.drawable.tolls_circle_selected);
        tolls_check.setText("b");
        tolls.setSelected(true);
        tolls_text.setSelected(true);
    }

    @Override
    public void showReadyButton() {
        readyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTollsView(boolean selected) {
        fareKeypad.setHasTolls(selected);
    }

    @Override
    public void hideReadyButton() {
        readyButton.setVisibility(View.GONE);
    }

    @Override
    public void setReadyButtonEnabled() {
        readyButton.setEnabled(true);
    }

    @Override
    public void setReadyButtonDisabled() {
        readyButton.setEnabled(false);
    }

    @Override
    public void showBaseFareButton() {
        baseFareButton.setVisibility(View.VISIBLE);
    }

    public void hideBaseFareButton() {
        baseFareButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed(){

        // Back is ignored while showLoading has made clickInterceptor visible. Only when it is
        // GONE does the screen close with result code 101.
        if(clickInterceptor.getVisibility() == View.GONE) {
            backPressed();
        }
    }

    @Override
    public void setFare(float fare){
        cpv.setFare(fare);
    }

    public void backPressed(){
        // Closes with result code 101 and no data, unlike finishWithResult, which uses 102 and
        // carries the fare.
        setResult(101);
        finish();

    }

    @Override
    public void showFareConfirmationDialog(String fare) {
        TaxibeatDialog.Builder builder = new TaxibeatDialog.Builder(this);

        // The dialog cannot be cancelled, so the driver has to choose No or Yes. The fare is shown
        // as an image drawn by createBitmapFromLayoutWithFareText, not as text.
        builder.setTitle(getString(R.string.newFareOverThresholdMessageKey))
                .setTitleColor(ContextCompat.getColor(this, R.color.navy100))
                .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                .setContentDescription("enterFareConfirmationModal")
                .setImageContentDescription("numpadFare")
                .setImage(createBitmapFromLayoutWithFareText(fare))
                .setMessage(getString(R.string.fareOverThresholdMessageBelowKey))
                .setMessageColor(ContextCompat.getColor(this, R.color.navy50))
                .setMessageSize(ViewUtils.dpToPx(getResources(), 34f))
                .setMessageFont(R.font.gt_pressura_regular)
                .setMessageGravity(Gravity.CENTER)
                .setCanCancel(false);

        builder.addButton()
                .setText(getResources().getString(R.string.no))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // No gives only error haptics and leaves the fare unconfirmed.
                        SoundUtils.startVibrator(getScreenContext(), Values.HAPTIC_FEEDBACK_ERROR);
                    }
                })
                .setStyle(1)
                .buildButton();

        builder.addButton()
                .setText(getResources().getString(R.string.yes))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        SoundUtils.startVibrator(getScreenContext(), Values.HAPTIC_FEEDBACK_SUCCESS);
                        // Yes hands control back to the presenter to apply the fare it already
                        // holds.
                        presenter.setFare();
                    }
                })
                .setStyle(2)
                .buildButton();

        builder.build().show();
    }

    /**
     * Draws the tariff layout off-screen into a bitmap. It measures the layout with UNSPECIFIED
     * specs so it takes its natural size, lays it out at the origin, and paints it onto an
     * ARGB_8888 canvas of that size.
     */
    public Bitmap createBitmapFromLayoutWithFareText(String fare) {
        View view = getLayoutInflater().inflate(R.layout.dialog_image_tariff, null);
        TaxibeatTextView tv = view.findViewById(R.id.tariff);
        // Caps the text at 90% of the visible window width; for example, a 1080 px window gives a
        // 972 px maximum width.
        tv.setMaxWidth((int) (0.90 * ViewUtils.getWindowVisibleRect(getWindow()).width()));
        tv.setText(FormatUtils.getPriceValueString(fare, false));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Bitmap.createBitmap throws IllegalArgumentException if the measured width or height is
        // zero.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void clearDigits(){
        cpv.clearDigits();
    }

    @Override
    public String getTariffWithDelimiter(){
        return cpv.getTariffWithDelimeter();
    }

    @Override
    public String getTariff(){
        return cpv.getTariff();
    }

    @Override
    public void addToStack(String tariffDigit){
        cpv.addToStack(tariffDigit);
    }

    @Override
    public void finishWithResult(CustomFare customFare) {
        Intent result = new Intent();
        result.putExtra(RESULT_FARE, customFare);
        // Result code 102 carries the chosen CustomFare under RESULT_FARE for the calling
        // activity.
        setResult(102, result);
        finish();
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {

    }

    @Override
    public void showLoading() {
        // Shows the interceptor first so touches and back presses are blocked while the spinner
        // runs. Both showLoading and hideLoading leave the ready button visible.
        clickInterceptor.setVisibility(View.VISIBLE);
        showReadyButton();
        loadingSpinner.setVisibility(View.VISIBLE);
        loadingSpinner.start();
    }

    @Override
    public void hideLoading() {
        clickInterceptor.setVisibility(View.GONE);
        showReadyButton();
        loadingSpinner.setVisibility(View.GONE);
        loadingSpinner.stop();
    }

    @Override
    public void onClick(View v) {
        // Base fare and ready both give success haptics before calling the presenter. Tolls only
        // calls presenter.checkTolls, because selectTolls and deSelectTolls vibrate on their own.
        switch (v.getId()) {
            case R.id.baseFareButton:
                SoundUtils.startVibrator(this, Values.HAPTIC_FEEDBACK_SUCCESS);
                presenter.setBaseFare();
                break;
            case R.id.readyButton:
                SoundUtils.startVibrator(this, Values.HAPTIC_FEEDBACK_SUCCESS);
                presenter.actionSetFare();
                break;
            case R.id.tolls:
                presenter.checkTolls();
        }
    }

    @Override
    public void showNoInternetError() {

    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
        }

    @Override
    public Context getAppContext() {
        // Returns the activity itself, the same as getScreenContext.
        return this;
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

}
