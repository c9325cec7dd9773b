/*
 * Drives a contact form that sends a free-text message and keeps a half-typed message when the
 * screen is recreated. createPresenter picks the constructor from the saved Bundle. initialize
 * registers for the bus so the response and error handlers run after clickedSendMessage starts the
 * request. onSaveInstance writes the current message under KEY_COMMENT, which createPresenter
 * reads back.
 */
package co.ralbelix.driver.presentation.presenters;

import android.os.Bundle;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.ContactRepository;
import co.ralbelix.driver.domain.interactors.ContactTaxibeatUseCase;
import co.ralbelix.driver.domain.models.errors.DriverContactError;
import co.ralbelix.driver.domain.models.successes.DriverContact;
import co.ralbelix.driver.presentation.screens.ContactScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ContactPresenter extends BasePresenter implements Presenter {
    ContactScreen screen;

    //region CREATORS
    public static ContactPresenter createPresenter(Bundle savedInstanceState, ContactScreen contactScreen) {
        String message = null;

        // A null bundle or an empty saved message gives the plain constructor, so the screen keeps
        // its own default text.
        if(savedInstanceState != null) {
            message = savedInstanceState.getString(KEY_COMMENT);
        }

        if(message != null && !message.equals("")) {
            return new ContactPresenter(contactScreen, message);
        } else {
            return new ContactPresenter(contactScreen);
        }
    }

    public ContactPresenter(ContactScreen _screen) {
        this.screen = _screen;

        // Runs in both constructors, because the message constructor delegates here first.
        setOrientation();
    }

    public ContactPresenter(ContactScreen _screen, String message) {
        this(_screen);
        // The message is pushed to the screen after the base setup, so the restored text is
        // visible as soon as the presenter exists.
        _screen.setMessage(message);
    }
    //endregion

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void destroy() {
        unregister();
    }

    public void initialize() {
        register();
    }

    //region HANDLING MESSAGE SEND
    public void clickedSendMessage(String message) {
        // Only an empty string is rejected; a message of spaces is sent as it is.
        if(message.length() == 0) {
            screen.showEmptyMessageError();
        } else {
            screen.hideKeyboard();
            screen.showLoading();

            //Send contact use case
            HashMap<String,String> comment = new HashMap<String, String>();
            // The text travels under the single "comment" key.
            comment.put("comment", message);
            executeUseCase(new ContactTaxibeatUseCase(comment, ContactRepository.getInstance()));
        }
    }

    @Subscribe
    public void onDriverContactResponse(DriverContact contactResponse) {
        screen.hideLoading();
        screen.showSuccessDialog();
    }

    @Subscribe
    public void onDriverContactError(final DriverContactError error) {
        screen.hideLoading();
        // Every failure goes to the generic error display; unlike the other presenters there is no
        // separate no-internet branch.
        screen.showSimpleError(error);
    }
    //endregion

    //region INSTANCE STATE
    public static final String KEY_COMMENT = "key_comment";

    public void onSaveInstance(Bundle bundle) {
        // Saved under the same key that createPresenter reads, which closes the restore loop.
        bundle.putSerializable(KEY_COMMENT, screen.getMessage());
    }
    //endregion

    public void onCloseClicked() {
        screen.closeAndFinish();
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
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
    public void start() {
    }

    @Override
    public void stop() {
    }
}
