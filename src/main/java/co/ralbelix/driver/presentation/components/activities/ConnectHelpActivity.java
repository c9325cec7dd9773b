/*
 * Help screen reached from PIN entry that lets the user ask for the PIN again by SMS or by voice
 * call. getCallingIntent packs the phone number, country code and two flags into the intent, and
 * the ConnectResendPinPresenter reads them from the whole intent in initPresenter. Button presses
 * go to presenter.sendViaSMS or presenter.sendViaVoice. The presenter configures the toolbar and
 * ends the screen through setActivityResult, which returns a result code to the caller.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.ConnectResendPinPresenter;
import co.ralbelix.driver.presentation.screens.ConnectResendPinScreen;

public class ConnectHelpActivity extends TBActivity implements ConnectResendPinScreen, View.OnClickListener {

    private CustomToolbar toolbar;
    private static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
    private static final String EXTRA_COUNTRY_CODE = "extra_country_code";
    private static final String EXTRA_IS_NEW_USER = "extra_is_new_user";
    private static final String EXTRA_IS_CHANGE_PHONE = "extra_is_change_phone";
    private ConnectResendPinPresenter presenter;
    TaxibeatButton resendPinSMSButton;
    TaxibeatButton resendPinVoiceButton;

    /**
     * The phone number, country code and both flags are only packed here; the activity never reads
     * them itself, as the whole intent goes to the presenter.
     */
    public static Intent getCallingIntent(Context context, String phoneNumber, String countryCode, boolean isNewUser, boolean isChangingPhone) {
        Intent intent = new Intent(context, ConnectHelpActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_IS_NEW_USER, isNewUser);
        intent.putExtra(EXTRA_IS_CHANGE_PHONE, isChangingPhone);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_help);
        initViews();
        // The toolbar is bound before the presenter is created, so calls to setTitle,
        // hideRightAction or setBackLeftAction made during initPresenter find it set.
        initToolbar();
        initPresenter();
    }


    private void initPresenter() {
        presenter = new ConnectResendPinPresenter(this);
        presenter.initPresenter(getIntent());
    }

    private void initViews() {
        resendPinSMSButton = findViewById(R.id.resendSMSPin);
        resendPinVoiceButton = findViewById(R.id.resendVoicePin);

        resendPinSMSButton.setOnClickListener(this);
        resendPinVoiceButton.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The left toolbar action closes the screen without setting a result, so the caller gets
        // the default result code.
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Both resend buttons share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resendSMSPin) {
            presenter.sendViaSMS();
        } else if (v.getId() == R.id.resendVoicePin) {
            presenter.sendViaVoice();
        }
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

    @Override
    public void hideRightAction() {
        toolbar.hideRightAction();
    }

    @Override
    public void setBackLeftAction() {
        toolbar.setLeftActionText("d");
        toolbar.showLeftAction();
    }

    @Override
    public void setTitle(int title) {
        // The title arrives as a string resource id and is resolved here.
        toolbar.setTitle(getString(title));
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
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
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void setActivityResult(int smsSent) {
        setResult(smsSent);
        finish();

    }
}
