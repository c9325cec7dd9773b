/*
 * Shows the PIN entry step and passes the entered code to a presenter. PinModule reports a fully
 * typed code to presenter.userTyping and any typing after an error to restoreViewsAfterError. The
 * one-argument intent sets only the change-PIN flag, which selects ChangePinPresenter. The other
 * intent carries the phone number and the new-user and change-number flags, which setInfo later
 * passes to the presenter. Success paths finish with RESULT_OK, while back and cancel finish with
 * RESULT_CANCELED.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.PinModule;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.ChangePinPresenter;
import co.ralbelix.driver.presentation.presenters.ConnectStepPinPresenter;
import co.ralbelix.driver.presentation.screens.ConnectStepPinScreen;

public class ConnectStepPinActivity extends TBActivity implements ConnectStepPinScreen, View.OnClickListener{

    /**
     * Intent extra keys. EXTRA_CHANGE_PIN is set only by the one-argument getCallingIntent.
     */
    private static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    private static final String EXTRA_CHANGE_NUMBER = "changeNumber";
    private static final String EXTRA_NEW_USER = "newUser";
    private static final String EXTRA_CHANGE_PIN = "changePin";
    private TaxibeatTextView pinError;
    private PinModule pin;
    private TaxibeatTextView pinInfo;
    private TaxibeatTextView pinResendSms;
    private TaxibeatTextView pinTitle;
    private RotateLoading loadingHistorySpinner;
    private ConnectStepPinPresenter presenter;
    private CustomToolbar toolbar;

    /**
     * Builds the intent for the phone flow. It leaves EXTRA_CHANGE_PIN unset, so
     * initializePresenter picks ConnectStepPinPresenter.
     */
    public static Intent getCallingIntent(Context context, String phoneNumber, boolean newUser, boolean changeNumber){
        Intent intent = new Intent(context, ConnectStepPinActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_CHANGE_NUMBER, changeNumber);
        intent.putExtra(EXTRA_NEW_USER, newUser);

        return intent;
    }

    /**
     * Builds the change-PIN intent with no phone extra. If setInfo runs for it, the presenter gets
     * a null phone and false flags.
     */
    public static Intent getCallingIntent(Context context){
        Intent intent = new Intent(context, ConnectStepPinActivity.class);
        intent.putExtra(EXTRA_CHANGE_PIN, true);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_pin);
        initializeViews();
        // Follows initializeViews so that the screen callbacks from presenter.initialize find the
        // views bound.
        initializePresenter();
    }

    private void initializeViews() {

        toolbar = findViewById(R.id.toolbar);
        pin = findViewById(R.id.pin);
        loadingHistorySpinner = findViewById(R.id.loadingHistorySpinner);
        pinInfo = findViewById(R.id.pinInfo);
        pinError = findViewById(R.id.pinError);
        pinResendSms = findViewById(R.id.pinResendSms);
        pinTitle = findViewById(R.id.pinTitle);
        pinResendSms.setClickable(true);
        pinResendSms.setOnClickListener(this);

        loadingHistorySpinner = findViewById(R.id.loadingHistorySpinner);
        passwordPinModuleCallbacks();

    }

    private void passwordPinModuleCallbacks() {

        // presenter is still null when this runs. The callback reads the field only when PinModule
        // calls it, which happens after onCreate has assigned it.
        pin.callback = new PinModule.CodeEnteredCallback() {

            @Override
            public void callCodeFullyEnteredCallback(String text) {
                presenter.userTyping(text);
            }

            @Override
            public void userTypedAfterError() {
                presenter.restoreViewsAfterError();
            }
        };
    }

    private void initializePresenter() {
        if (getIntent().getBooleanExtra(EXTRA_CHANGE_PIN, false)) {
            presenter = new ChangePinPresenter(this);
        } else {
            presenter = new ConnectStepPinPresenter(this);
        }
        presenter.initialize();
    }

    @Override
    public void setPinInfoText(SpannableString infoText, String description) {
        pinInfo.setText(infoText);
        pinInfo.setContentDescription(description);
    }

    @Override
    public void setInfo() {
        // A missing phone extra yields null, and missing booleans default to false.
        presenter.setPhoneNumber(getIntent().getStringExtra(EXTRA_PHONE_NUMBER));

        presenter.setNewUser(getIntent().getBooleanExtra(EXTRA_NEW_USER, false));
        presenter.setChangeNumber(getIntent().getBooleanExtra(EXTRA_CHANGE_NUMBER, false));
    }

    @Override
    public void showKeyboard() {
        pin.openKeyboard();
    }

    @Override
    public void hideKeyboard() {
        pin.closeKeyboard();
    }

    @Override
    public void clearPasswordField() {
        pin.clearText();
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        // Disabling the PIN and hiding the toolbar's right action block input while loading.
        // hideLoading reverses each step.
        pin.setEnabled(false);
        loadingHistorySpinner.start();
        loadingHistorySpinner.setVisibility(View.VISIBLE);
        toolbar.hideRightAction();
    }


    @Override
    public void hideLoading() {
        pin.setEnabled(true);
        loadingHistorySpinner.setVisibility(View.GONE);
        loadingHistorySpinner.stop();
        toolbar.showRightAction();
    }

    @Override
    public void setCancelLeftAction() {
        // setCancelLeftAction and setBackLeftAction differ only in the text given to the toolbar.
        // Both route the click through onBackPressed, so the same cancel path runs.
        toolbar.setLeftActionText("a");
        toolbar.showLeftAction();
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setBackLeftAction() {

        toolbar.setLeftActionText("d");
        toolbar.showLeftAction();
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void finishWithResult() {
        // Signals success to the caller before closing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void cancelAndFinish() {
        // The presenter is destroyed before the activity finishes.
        setResult(Activity.RESULT_CANCELED);
        presenter.destroy();
        finish();
    }

    @Override
    public void setPinTitle(int title) {
        // Takes a string resource id, not text.
        pinTitle.setText(getString(title));
    }

    @Override
    public void showInLineError(String message) {
        // Puts PinModule into its error state and shows the message below it. hideInLinePinError
        // hides only the text.
        pin.showErrorState();
        pinError.setVisibility(View.VISIBLE);
        pinError.setText(message);
    }


    @Override
    public void hideInLinePinError() {
        pinError.setVisibility(View.GONE);
    }

    @Override
    public void showToastAndFinishWithResult() {
        // Shows a centered confirmation toast, then finishes with RESULT_OK.
        CenterToast.makeTextLargeLayout(this, "b", getString(R.string.settingsSavedKey), Toast.LENGTH_SHORT).show();
        finishWithResult();
    }

    @Override
    public void setResetPinLabel(SpannableString resetPinText, String contentDescription) {
        pinResendSms.setText(resetPinText);
        pinResendSms.setContentDescription(contentDescription);
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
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
    public void showResendSMSCodeVerification(int title) {
        // Both overloads resolve the title from a resource id. The second also shows a message.
        Dialogs.showErrorDialog(this, getString(title));
    }

    @Override
    public void showResendSMSCodeVerification(int title, String message) {
        Dialogs.showErrorDialog(this, getString(title), message);
    }

    @Override
    public void hideResetPinLabel() {
        pinResendSms.setVisibility(View.GONE);
    }

    @Override
    public void showWrongVersionDialog() {
        // The update button forwards to presenter.goToPlayStore. This dialog does not call
        // setCanCancel.
        new TaxibeatDialog.Builder(this)
                .setTitle(getResources().getString(R.string.updateAppTitleKey))
                .setTitleGravity(Gravity.CENTER)
                .setImageResource(R.drawable.download_android)
                .setMessage(getString(R.string.updateAppMessageKey))
                .setMessageColor(ContextCompat.getColor(this, R.color.navy50))
                .addButton()
                .setText(getResources().getString(R.string.updateKey))
                .setStyle(2)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.goToPlayStore();
                    }
                })
                .buildButton()
                .build()
                .show();
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Back always notifies the presenter and then finishes
        // with RESULT_CANCELED.
        presenter.onBackPressed();
        cancelAndFinish();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the resend label has this activity as its click listener.
        if(v.getId() == R.id.pinResendSms){
            presenter.receiveHelpForPinCode();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the activity's own teardown, including when cancelAndFinish has already
        // destroyed the presenter.
        presenter.destroy();
    }
}
