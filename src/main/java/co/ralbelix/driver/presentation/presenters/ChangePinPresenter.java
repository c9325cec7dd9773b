/*
 * Drives the change-PIN screen on top of the ConnectStepPinPresenter flow. initialize registers
 * for bus events and sets up the screen, and every typing callback submits the entered value
 * straight away as the new PIN through an account update. A successful update stores the value
 * under the "PASSWORD" preference and finishes the screen with a result; errors hide loading and
 * show either a no-internet or a generic message. resentSms is a separate request that resends the
 * SMS code for the phone stored under "USERNAME". The submitted value waits in pendingPassword
 * between the request and its response.
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.UpdateAccountUseCase;
import co.ralbelix.driver.domain.interactors.ResendDriverSMSUseCase;
import co.ralbelix.driver.domain.models.Account.UpdateAccount;
import co.ralbelix.driver.domain.models.errors.ResendSMSCodeError;
import co.ralbelix.driver.domain.models.errors.UpdateAccountError;
import co.ralbelix.driver.domain.models.successes.ResendSMSCodeResponse;
import co.ralbelix.driver.presentation.screens.ConnectStepPinScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ChangePinPresenter extends ConnectStepPinPresenter {
    /**
     * Value from the last userTyping call, read again when the update succeeds, so a newer typing
     * call before the response changes what gets stored.
     */
    private String pendingPassword;


    public ChangePinPresenter(ConnectStepPinScreen _screen) {
        super(_screen);
    }

    @Override
    public void initialize() {
        // Registration has to come before any request so the @Subscribe handlers below receive the
        // responses.
        register();
        getScreen().setCancelLeftAction();
        setLabels();
        getScreen().clearPasswordField();

        getScreen().setPinTitle(R.string.changePINKey);
    }

    @Override
    protected void setLabels() {
        getScreen().setPinInfoText(morphPinInfoText(R.string.enterNewPinKey, ""), "");
        getScreen().hideResetPinLabel();
        getScreen().setResetPinLabel(morphResetPinText(R.string.forgotPasswordButtonKey),"");
    }

    @Override
    public void userTyping(String pass) {
        // No length or format check here: each call submits whatever the screen passed in, so the
        // screen decides when to call.
        pendingPassword = pass;
        sendPassword();
    }

    @Override
    public void sendPassword() {
        getScreen().hideKeyboard();
        getScreen().showLoading();

        HashMap<String, String> params = new HashMap<>();
        // The new PIN is the only parameter, so no other account field is touched by this update.
        params.put("pin", getPendingPassword());
        executeUseCase(new UpdateAccountUseCase(params, AccountRepository.INSTANCE));
    }

    @Override
    public String getPendingPassword() {
        return pendingPassword;
    }

    @Subscribe
    public void onUpdateAccountResponse(UpdateAccount updateAccount) {
        getScreen().hideLoading();
        // Stored only after the server accepts the update, so a failed request leaves the saved
        // preference as it was.
        storeSharedPreferences("PASSWORD", getPendingPassword());
        getScreen().showToastAndFinishWithResult();
    }

    @Subscribe
    public void onUpdateAccountError(UpdateAccountError error) {
        getScreen().hideLoading();
        getScreen().hideKeyboard();
        // Network-level failures get the no-internet message; any other error is shown through the
        // error object itself.
        if (error.hasRetrofitError()) {
            getScreen().showNoInternetError();
        } else {
            getScreen().showSimpleError(error);
        }
    }

    public void resentSms() {
        getScreen().hideKeyboard();
        getScreen().showLoading();

        HashMap<String, String> params = new HashMap<>();
        // The phone number comes from the stored "USERNAME" preference and the prefix from the
        // inherited getCountryCode.
        params.put("phone_no", getSharedPreferencesString("USERNAME"));
        params.put("phone_prefix", getCountryCode());
        executeUseCase(new ResendDriverSMSUseCase(params, AccountRepository.INSTANCE));
    }

    @Subscribe
    public void onResendSMSCodeResponse(ResendSMSCodeResponse sms) {
        getScreen().hideLoading();
        // On success the screen is told to show the SMS verification state with the reset-password
        // action label.
        getScreen().showResendSMSCodeVerification(R.string.resetPasswordActionKey);
    }

    @Subscribe
    public void onResendSMSCodeError(ResendSMSCodeError error) {
        getScreen().hideLoading();
        getScreen().hideKeyboard();
        if (error.hasRetrofitError()) {
            getScreen().showNoInternetError();
        } else {
            getScreen().showSimpleError(error);
        }
    }


}
