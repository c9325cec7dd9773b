/*
 * Drives the screen where the driver enters or changes the account email. initialize picks the
 * "change" title and a help text that includes the current email when one is given, or the "enter"
 * variants when it is null or empty. Typing clears any error and enables the next action only for
 * non-empty text. The next button and the keyboard action both validate and submit through
 * updateEmail. A successful account update closes the screen with a toast, and a failed one brings
 * the keyboard back and shows the error.
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.UpdateAccountUseCase;
import co.ralbelix.driver.domain.models.Account.UpdateAccount;
import co.ralbelix.driver.domain.models.errors.UpdateAccountError;
import co.ralbelix.driver.presentation.screens.EmailScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Presenter of Email Screen
 */
public class EmailPresenter extends BasePresenter implements Presenter {

    protected EmailScreen screen;

    public EmailPresenter(EmailScreen screen) {
        this.screen = screen;
    }

    public void initialize(String email) {
        register();

        // An empty string counts the same as null and selects the "enter email" texts.
        if (email != null && !email.equals("")) {
            screen.setToolbarTitle(screen.getScreenContext().getString(R.string.changeEmailToolbarTitleKey));
            screen.setHelpText(screen.getScreenContext().getString(R.string.changeEmailHelpKey, email));
        } else {
            screen.setToolbarTitle(screen.getScreenContext().getString(R.string.enterEmailToolbarTitleKey));
            screen.setHelpText(screen.getScreenContext().getString(R.string.emailHelpKey));
        }
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void start() {}

    @Override
    public void resume() {}

    @Override
    public void pause() {}

    @Override
    public void stop() {}

    @Override
    public void destroy() {
        unregister();
    }

    public void onToolbarCancelPressed() {
        screen.closeKeyboard();
        screen.cancelAndFinish();
    }

    public void onToolbarNextPressed(String email) {
        updateEmail(email);
    }

    public void onEditorActionPressed(String email) {
        updateEmail(email);
    }

    public void emailTextchanged(String text) {
        screen.hideError();
        screen.showHelp();

        // Only length is checked here, so text of spaces alone still enables the action; the real
        // validation happens on submit.
        if (text.length() > 0) {
            screen.enableRightAction();
        } else {
            screen.disableRightAction();
        }
    }

    @Override
    public void onReloginError() {

    }

    public void updateEmail(String email) {
        // Blank input, or input rejected by FormatUtils.isEmailValid, swaps the help text for the
        // error and sends no request.
        if (email.trim().equals("") || !FormatUtils.isEmailValid(email)) {
            screen.hideHelp();
            screen.showError();
        } else {
            screen.closeKeyboard();
            screen.showLoading();
            // The update sends only the email field.
            HashMap<String, String> params = new HashMap<>();
            params.put("email", email);
            UpdateAccountUseCase useCase = new UpdateAccountUseCase(params, AccountRepository.INSTANCE);
            executeUseCase(useCase);
        }
    }

    @Subscribe
    public void onUpdateAccountResponse(UpdateAccount updateAccountResponse) {
        screen.hideLoading();
        screen.closeScreen();
        screen.showSuccessToast();
    }

    @Subscribe
    public void onUpdateAccountError(UpdateAccountError error) {
        // The keyboard is shown again so the user can correct the address right away.
        screen.showKeyboard();
        screen.hideLoading();

        if (error.hasRetrofitError())
            screen.showNoInternetError();
        else {
            screen.showSimpleError(error);
        }
    }
}
