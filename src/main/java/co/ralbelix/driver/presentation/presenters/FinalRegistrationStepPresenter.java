/*
 * Shows the final registration step, including the rejection reason and description when a
 * RejectStatus is given, and stores the driver as not available. The screen finishes itself on
 * every pause unless the action that left it set preventPause; in that case that one pause is
 * skipped and the flag reset. Completing registration opens either an internal web page with the
 * stored token or a contact dialog, depending on isGreece().
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository_cached.account.DriverMenuDataStatic;
import co.ralbelix.driver.domain.models.Account.RejectStatus;
import co.ralbelix.driver.presentation.screens.FinalRegistrationStepScreen;

public class FinalRegistrationStepPresenter extends BasePresenter implements Presenter {

    private Navigator navigator;
    private FinalRegistrationStepScreen screen;

    /**
     * Set just before leaving for a web view, contact dialog or training screen, so the pause this
     * causes does not close this screen.
     */
    private boolean preventPause = false;


    public FinalRegistrationStepPresenter(FinalRegistrationStepScreen screen, Navigator navigator) {
        this.screen = screen;
        this.navigator = navigator;
    }

    public void initialize(RejectStatus rejectStatus) {
        forcePortraitOrientation();
        if (rejectStatus != null) {
            screen.setRejectLayout(rejectStatus.getReason(), rejectStatus.getDescription());
        }
        storeSharedPreferences("available", false);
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
    public void start() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        if (!preventPause) {
            screen.finishScreen();
        }else {
            // Reset so only the one expected pause is skipped and the next one finishes the
            // screen.
            preventPause = false;
        }

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        unregister();
    }

    public void clickedCompleteYourRegistration() {
        if (!isGreece()){
            sendMessage();
        } else {
            preventPause = true;
            screen.showContactDialog(getSharedPreferencesString("telephone_contact"));
        }

    }

    public void sendMessage() {
        preventPause = true;
        // Passes the contact URL from the cached driver menu, the button label and the stored
        // Token preference to the web view.
        navigator.navigateToInternalWebView(screen.getScreenContext(),
                DriverMenuDataStatic.getInstance().getDriverMenu().getContactUsUrl(),
                getString(R.string.completeRegistrationButtonKey),
                getSharedPreferencesString("Token"));
    }

    public void clickedCallTaxibeat() {
        try {
            getNavigator().navigateToCallTelephone(screen.getScreenContext(), getSharedPreferencesString("telephone_contact"));
        }catch (Exception e) {
            e.printStackTrace();
            screen.showNoInternetError();
        }

    }

    public void clickedStartTraining() {
        preventPause = true;
        getNavigator().navigateToStartTraining(screen.getScreenContext());
    }

    @Override
    public void onReloginError() {

    }


}
