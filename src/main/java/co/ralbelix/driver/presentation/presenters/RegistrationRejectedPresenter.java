/*
 * Shows why a driver's registration was rejected. initialize or onRestoreInstance loads a reason
 * and a description, and setUpUI formats the description with underlined terms text before pushing
 * both strings to the screen. Those two strings are the presenter's only state, and they survive
 * recreation through the bundle keys. onBackClicked tears the presenter down, clears account and
 * preference data, and returns to the start flow.
 */
package co.ralbelix.driver.presentation.presenters;

import android.os.Bundle;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.RejectStatus;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.screens.RegistrationRejectedScreen;

public class RegistrationRejectedPresenter extends BasePresenter implements Presenter {

    protected RegistrationRejectedScreen screen;
    private String reason;
    private String description;
    /**
     * These keys must match between onSaveInstance and onRestoreInstance, or the restored fields
     * come back null.
     */
    private final String KEY_REJECT_REASON = "key_reject_reason";
    private final String KEY_REJECT_DESCRIPTION = "key_reject_description";

    public RegistrationRejectedPresenter( RegistrationRejectedScreen screen )
    {
        this.screen = screen;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void initialize( RejectStatus status )
    {
        // register() runs even when status is null, so the unregister() in destroy always has a
        // matching call. With a null status the fields keep their previous values and the UI is
        // not filled.
        register();
        if(status != null) {
            setReason(status.getReason());
            setDescription(status.getDescription());
            setUpUI();
        }
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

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

    public void onSaveInstance( Bundle extras )
    {
        extras.putString( KEY_REJECT_REASON , getReason());
        extras.putString( KEY_REJECT_DESCRIPTION , getDescription());
    }

    public void onRestoreInstance( Bundle extras )
    {
        // A missing key yields null here. setUpUI then shows an empty description, while the
        // reason is passed to the screen as null.
        setReason( extras.getString( KEY_REJECT_REASON));
        setDescription( extras.getString( KEY_REJECT_DESCRIPTION ));
        setUpUI();
    }

    public void setUpUI()
    {
        String termsKey=screen.getScreenContext().getString(R.string.termsKey);
        // The terms text is wrapped in underline tags before substitution. For example,
        // description "Please accept %s" with terms text "Terms" becomes "Please accept
        // <u>Terms</u>".
        termsKey = "<u>" + termsKey+ "</u>";
        String stringDescription = getDescription();
        // The description is used as a format string. Its first %s receives the underlined terms
        // text, and a description with no placeholder is shown unchanged. A missing description
        // (an unknown reject type, or nothing saved) shows as empty text.
        String formatted = stringDescription == null ? "" : String.format( stringDescription, termsKey );
        screen.setDescription(  formatted );
        screen.setReason(getReason());
    }

    public void onBackClicked()
    {
        // Unregistering comes first, so no bus events reach this presenter while it leaves. The
        // screen context is used for navigation before finishScreen closes the screen.
        destroy();
        AccountUseCase.clear();
        clearSharedPreferences();
        Navigator.getInstance().navigateToStart(screen.getScreenContext());
        screen.finishScreen();
    }
}
