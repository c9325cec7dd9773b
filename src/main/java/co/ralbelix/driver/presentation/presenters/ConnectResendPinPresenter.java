/*
 * Backs a help screen where the user chooses how a PIN should be re-sent, and reports the choice
 * back to the calling activity as a result code. initPresenter reads the phone number, country
 * code and two flags from the launching Intent, then sets up the toolbar. sendViaSMS and
 * sendViaVoice map the flags plus the chosen channel to one of six result codes. The lifecycle
 * callbacks are empty and nothing is registered on the bus, so the presenter's only state is what
 * it copied from the Intent.
 */
package co.ralbelix.driver.presentation.presenters;

import android.content.Intent;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.screens.ConnectResendPinScreen;

public class ConnectResendPinPresenter extends BasePresenter implements Presenter {
    private ConnectResendPinScreen connectResendPinScreen;

    //Intent Extras
    private static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
    /**
     * Extra keys must match the ones the launching code puts into the Intent, or the values read
     * here fall back to null and false.
     */
    private static final String EXTRA_COUNTRY_CODE = "extra_country_code";
    private static final String EXTRA_IS_NEW_USER = "extra_is_new_user";
    private static final String EXTRA_IS_CHANGE_PHONE = "extra_is_change_phone";
    //Result activity value
    private static final int RESULT_RESET_PIN_SMS = 410;
    private static final int RESULT_RESET_PIN_VOICE = 420;
    private static final int RESULT_RESEND_PIN_SMS = 411;
    private static final int RESULT_RESEND_PIN_VOICE = 421;
    private static final int RESULT_VERIFY_PHONE_PIN_SMS = 430;
    private static final int RESULT_VERIFY_PHONE_PIN_VOICE = 431;
    //Other
    private String phoneNumber;
    private String countryCode;
    private boolean newUser;
    private boolean changePhone;


    public ConnectResendPinPresenter(ConnectResendPinScreen _connectResendPinScreen) {
        this.connectResendPinScreen = _connectResendPinScreen;
    }

    public void initPresenter(Intent intent) {
        // Missing string extras leave the phone number and country code null; missing boolean
        // extras default to false, which selects the reset flow below.
        setPhoneNumber(intent.getStringExtra(EXTRA_PHONE_NUMBER));
        setCountryCode(intent.getStringExtra(EXTRA_COUNTRY_CODE));
        setNewUser(intent.getBooleanExtra(EXTRA_IS_NEW_USER, false));
        setChangePhone(intent.getBooleanExtra(EXTRA_IS_CHANGE_PHONE, false));
        setToolbar();
    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onReloginError() {

    }

    private void setToolbar() {
        // The toolbar gets a back action and the help title, and the right action is hidden.
        connectResendPinScreen.setBackLeftAction();
        connectResendPinScreen.setTitle(R.string.helpKey);
        connectResendPinScreen.hideRightAction();
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setChangePhone(boolean changePhone) {
        this.changePhone = changePhone;
    }

    public boolean isChangePhone() {
        return changePhone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void sendViaSMS() {
        // New user takes precedence over change phone: with both flags true the resend code is
        // returned, e.g. newUser=true, changePhone=true gives RESULT_RESEND_PIN_SMS (411). With
        // neither flag set it falls through to RESULT_RESET_PIN_SMS (410).
        if (isNewUser()) {
            connectResendPinScreen.setActivityResult(RESULT_RESEND_PIN_SMS);
        } else if (isChangePhone()) {
            connectResendPinScreen.setActivityResult(RESULT_VERIFY_PHONE_PIN_SMS);
        } else {
            connectResendPinScreen.setActivityResult(RESULT_RESET_PIN_SMS);
        }
    }

    public void sendViaVoice() {
        // Same precedence as sendViaSMS with the voice codes: new user gives 421, change phone
        // gives 431, otherwise 420.
        if (isNewUser()) {
            connectResendPinScreen.setActivityResult(RESULT_RESEND_PIN_VOICE);
        } else if (isChangePhone()) {
            connectResendPinScreen.setActivityResult(RESULT_VERIFY_PHONE_PIN_VOICE);
        } else {
            connectResendPinScreen.setActivityResult(RESULT_RESET_PIN_VOICE);
        }
    }

    @Override
    protected BaseScreen getScreen() {
        // Returns the concrete screen so the BasePresenter helpers act on it.
        return connectResendPinScreen;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "tb_connect_resend_pin";
    }
}
