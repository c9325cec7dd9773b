/*
 * Drives the change-phone-number screen. It shows a help text built around the stored username,
 * with the part from the first quote up to the last quote set in italic Roboto, and shows the
 * country prefix. A non-blank new number is sent through ChangePhoneNumberUseCase, and the result
 * returns as a success or error event on the UI bus. initialize must run first, because it
 * registers the presenter so those @Subscribe handlers fire; destroy unregisters it.
 */
package co.ralbelix.driver.presentation.presenters;

import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.content.res.ResourcesCompat;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.ChangePhoneNumberUseCase;
import co.ralbelix.driver.domain.models.Account.ChangePhoneNumberResponse;
import co.ralbelix.driver.domain.models.errors.ChangePhoneNumberError;
import co.ralbelix.driver.presentation.components.custom.CustomTypefaceSpan;
import co.ralbelix.driver.presentation.screens.ChangeNumberScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ChangeNumberPresenter extends BasePresenter implements Presenter {
    final int REQUEST_CODE_PASSWORD = 100;
    private ChangeNumberScreen screen;
    private String phoneNumber;

    public ChangeNumberPresenter(ChangeNumberScreen screen) {
        this.screen = screen;
    }

    public void initialize() {
        register();
        setHelpText();
    }

    private void setHelpText() {

        // The warning resource is filled in with the stored "USERNAME" preference.
        String helpText = screen.getScreenContext().getResources().getString(R.string.changeNumberWarningKey, getSharedPreferencesString("USERNAME"));


        SpannableString spannable = new SpannableString(helpText);
        // The span starts at the first double quote and ends before the last one. For the text a
        // "bc" d, that covers "bc, so the opening quote is italic but the closing quote is not.
        // The text must contain a quote, or the index is -1 and setSpan throws.
        spannable.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(screen.getScreenContext(), R.font.roboto_italic)),
                helpText.indexOf("\""), helpText.lastIndexOf("\""), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        screen.setHelpMessage(spannable);
        // Sandbox logins give "+30"; otherwise the prefix comes from the COUNTRY_CODE resource.
        screen.setCountryPrefix("+" + getCountryCode());

    }

    @Override
    public void onReloginError() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void destroy() {
        unregister();
    }

    public void onToolbarBackPressed() {
        screen.finishAct();
    }

    public void onToolbarNextPressed(String phoneNumber) {
        changeNumber(phoneNumber);
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void start() {

    }

    public void onEditorActionPressed(String phoneNumber) {
        changeNumber(phoneNumber);
    }

    /**
     * Blank or whitespace-only input is ignored with no feedback, and the argument must not be
     * null. The untrimmed number is sent as "phone_new_no" and kept in the field for the PIN step
     * that follows success.
     */
    public void changeNumber(String phoneNumber) {
        if (!phoneNumber.trim().equals("")) {
            screen.showLoading();
            HashMap<String, String> data = new HashMap<>();
            this.phoneNumber = phoneNumber;
            data.put("phone_new_no", phoneNumber);
            executeUseCase(new ChangePhoneNumberUseCase(data, AccountRepository.INSTANCE));

        }
    }

    @Subscribe
    public void onNumberChangedSuccess(ChangePhoneNumberResponse changePhoneNumberResponse) {
        screen.hideLoading();

        // Opens the PIN step for the number that was just submitted, passing false, true and -1 as
        // they stand.
        getNavigator().navigateToConnectStepPin(screen.getScreenContext(), phoneNumber,false,true,-1);
    }

    @Subscribe
    public void onNumberChangedError(ChangePhoneNumberError changePhoneNumberError) {
        // Errors are checked in priority order. A network failure comes first, then a number
        // matching the current one; an invalid pattern and an invalid number share one message,
        // and too many attempts comes last. Any other error only hides the loading state.
        screen.hideLoading();
        if (changePhoneNumberError.hasRetrofitError()) {
            screen.showNoInternetError();
        } else if (changePhoneNumberError.userExistsMismatch()) {
            screen.setTextOnErrorMessage(screen.getScreenContext().getResources().getString(R.string.samePhoneNumberErrorKey));
        } else if (changePhoneNumberError.hasInvalidPhonePattern()) {
            screen.setTextOnErrorMessage(screen.getScreenContext().getResources().getString(R.string.validChangeNumberErrorKey));
        } else if (changePhoneNumberError.hasInvalidPhoneNumber()) {
            screen.setTextOnErrorMessage(screen.getScreenContext().getResources().getString(R.string.validChangeNumberErrorKey));
        } else if (changePhoneNumberError.hasExceededAtempts()) {
            screen.setTextOnErrorMessage(screen.getScreenContext().getResources().getString(R.string.exceededAtempts));
        }
    }

    public String getCountryCode() {
        if (isConnectedToSandbox()) {
            return "30";
        } else {
            return screen.getScreenContext().getString(R.string.COUNTRY_CODE);
        }
    }

    public void textWatcherState() {
        screen.restoreToDefaultState();
    }
}
