/*
 * Reuses ConnectStepNumberPresenter's phone-entry flow with the common Navigator, and finishes the
 * screen once a change-number result comes back with request code 300 and RESULT_OK.
 */
package co.ralbelix.driver.presentation.presenters;

import android.app.Activity;
import android.content.Intent;

import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.presentation.screens.ConnectStepNumberScreen;

public class ChangePhonePresenter extends ConnectStepNumberPresenter implements Presenter {
    private static final int REQUEST_CHANGE_PHONE_NUMBER = 300;

    public ChangePhonePresenter(ConnectStepNumberScreen screen) {
        super(screen, Navigator.INSTANCE);
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    /**
     * Other request codes, and cancelled results, are ignored here and are not passed to the
     * superclass.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHANGE_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            getScreen().finishScreen();
        }
    }
}
