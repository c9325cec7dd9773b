/*
 * Loads the SOAT change page from the account's driver menu, with the stored token attached. It
 * counts the document uploads confirmed over the bus. Once at least one upload is confirmed, back
 * navigation and the toolbar exit action stay off. createDocumentDetails keeps the last details
 * built, so that each upload response can tell the screen which document part to show.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import android.webkit.WebView;

import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Account.UpdateDocResponse;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.presentation.screens.ChangeSoatWebviewScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

import com.squareup.otto.Subscribe;

public class ChangeSoatWebviewPresenter extends WebviewPresenter<ChangeSoatWebviewScreen> {

    private AccountResponse account;
    private DocumentUploadDetails documentUploadDetails;
    /**
     * Zero means no upload has been confirmed. Any higher value blocks goBack, disables back on
     * resume and leaves out the toolbar exit action.
     */
    private int documentsUploadedCounter = 0;

    public static int ONE_STEP_SOAT_MODE = -1;

    public ChangeSoatWebviewPresenter(ChangeSoatWebviewScreen screen, Navigator navigator) {
        super(screen, navigator);
    }

    public void initialize () {

        super.initialize();
        register();
        initializeToolbar();
        getAccountResponse();

    }

    @Override
    public void resume() {
        super.resume();
        // Back is disabled again on every resume, so returning to the screen after an upload keeps
        // it off.
        if(documentsUploadedCounter > 0){
            screen.disableBackFunction();
        }
    }

    @Override
    public void goBack() {
        // Back presses do nothing once any upload has been confirmed.
        if(documentsUploadedCounter == 0) {
            exit();
        }
    }

    public void getAccountResponse () {

        screen.showLoading();
        lockOrientation();

        AccountUseCase accountUseCase = new AccountUseCase(AccountRepository.INSTANCE);
        executeUseCase(accountUseCase);

    }

    @Subscribe
    public void onGetAccountResponse (AccountResponse accountResponse) {

        screen.hideLoading();
        account = accountResponse;

        setOrientation();

        initializeWebview();

    }

    @Subscribe
    public void onGetAccountError (GetAccountError error) {

        screen.hideLoading();
        screen.showNoInternetError();

    }

    private void initializeWebview(){
        // The token is joined with "&", so the SOAT URL must already carry a query string.
        screen.loadUrl(account.getDriverMenu().getDriverChangeSoatUrl() + "&token=" + getSharedPreferencesString("Token"));
    }

    @Override
    public void initializeToolbar(){
        screen.initializeToolbar();
        screen.setToolbarBackgroundColor(R.color.grayBeat);
        screen.setShadowHeight(0);
        // The exit action is only added while nothing has been uploaded.
        if(documentsUploadedCounter == 0) {
            screen.leftExitAction();
        }
    }

    @Override
    protected DocumentUploadDetails createDocumentDetails (String docType, int counter, String title) {
        // Keeps the details so that onUpdateDocResponse can read the document type. A
        // createDocumentDetails call must therefore come before any upload response.
        documentUploadDetails = super.createDocumentDetails(docType, counter, title);
        return documentUploadDetails;
    }

    @Override
    protected BaseScreen getScreen () {
        return screen;
    }

    @Override
    public String getAnalyticsScreenName () {
        return null;
    }

    @Override
    public void destroy () {
        unregister();
    }

    @Override
    public void exit () {

        // Steps back through the web history first, and unregisters and finishes only when there
        // is nothing left to go back to.
        if(screen.canGoBack()){
            screen.goBack();
        } else {
            unregister();
            screen.finishAct();
        }
    }

    @Override
    public void onPageFinishedLoading (WebView view) {
        screen.setToolbarClose();
    }

    @Override
    public void finishAndGoToStatus () {

        // Calls AccountUseCase.clear before navigating to the status screen.
        AccountUseCase.clear();
        getNavigator().navigateToStatus(screen.getScreenContext());

    }

    @Subscribe
    public void onUpdateDocResponse (UpdateDocResponse docResponse) {

        // Each confirmed upload raises the counter, opens the change SOAT screen again, and sets
        // the document part from the most recently created details.
        documentsUploadedCounter++;
        getNavigator().navigateToChangeSoat(screen.getScreenContext());
        screen.setDocumentPart(documentUploadDetails.getDocType());

    }
}
