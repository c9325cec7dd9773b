/*
 * Loads the criminal-record upload page, whose URL comes from the driver's account. initialize
 * registers on the bus, sets up the toolbar and runs AccountUseCase with the orientation locked.
 * onGetAccountResponse keeps the account, restores the orientation and loads the URL with the
 * token appended. Document picks go through the base onUpdateDriverDocumentation, and this class
 * keeps the details it builds so that onUpdateDocResponse can report the document type. After the
 * first upload, the back and left exit actions are withheld.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import android.webkit.WebView;

import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Account.UpdateDocResponse;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.presentation.screens.UploadCriminalRecordsWebviewScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

import com.squareup.otto.Subscribe;

public class UploadCriminalRecordsWebviewPresenter extends WebviewPresenter<UploadCriminalRecordsWebviewScreen> {

    /**
     * Counts UpdateDocResponse events; any value above zero disables back in resume, makes goBack
     * do nothing and skips the left exit action.
     */
    private int documentsUploadedCounter = 0;
    /**
     * Holds the details from the latest createDocumentDetails call; onUpdateDocResponse reads its
     * doc type, so an upload response must follow such a call.
     */
    private DocumentUploadDetails documentUploadDetails;
    /**
     * Null until the account response arrives; initializeWebview runs only from that handler.
     */
    private AccountResponse account;

    public UploadCriminalRecordsWebviewPresenter(UploadCriminalRecordsWebviewScreen screen, Navigator navigator) {
        super(screen, navigator);
    }

    @Override
    public void initialize() {
        super.initialize();

        register();
        initializeToolbar();
        getAccountResponse();

    }

    @Override
    public void resume() {
        super.resume();

        // The check runs on every resume, so back stays disabled once an upload has arrived.
        if (documentsUploadedCounter > 0) {
            screen.disableBackFunction();
        }
    }

    @Override
    public void goBack() {

        // With the counter above zero, goBack ignores the press.
        if (documentsUploadedCounter == 0) {
            exit();
        }
    }

    public void getAccountResponse() {
        screen.showLoading();
        // The orientation stays locked until onGetAccountResponse calls setOrientation.
        lockOrientation();
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }

    @Subscribe
    public void onGetAccountResponse(AccountResponse response) {
        screen.hideLoading();
        this.account = response;
        setOrientation();
        initializeWebview();
    }

    @Subscribe
    public void onGetAccountError(GetAccountError error) {
        screen.hideLoading();
        // Every account error shows the no-internet message, and the page is left unloaded.
        screen.showNoInternetError();
    }

    private void initializeWebview() {
        // The token is appended with "&", so the account URL must already carry a query string.
        screen.loadUrl(account.getDriverMenu().getDriverUpdateCriminalRecordUrl() + "&token=" + getSharedPreferencesString("Token"));
    }

    @Override
    public void initializeToolbar() {
        screen.initializeToolbar();
        screen.setToolbarBackgroundColor(R.color.grayBeat);
        screen.setShadowHeight(0);

        if (documentsUploadedCounter == 0) {
            screen.leftExitAction();
        }
    }

    @Override
    protected DocumentUploadDetails createDocumentDetails(String docType, int position, String callback) {
        // The super call is required by @CallSuper, and the result is kept for
        // onUpdateDocResponse.
        documentUploadDetails = super.createDocumentDetails(docType, position, callback);
        return documentUploadDetails;
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void destroy() {
        // Only leaves the bus; the base destroy is empty.
        unregister();
    }

    @Override
    public void exit() {

        // Web view history is walked back first; only when it is empty does the presenter leave
        // the bus and finish the activity.
        if (screen.canGoBack()) {
            screen.goBack();
        } else {
            unregister();
            screen.finishAct();
        }
    }

    @Override
    public void onPageFinishedLoading(WebView webView) {
        screen.setToolbarClose();
    }

    @Override
    public void finishAndGoToStatus() {
        // The screen is finished before navigating to status, and the toast is then built from the
        // same screen context.
        AccountUseCase.clear();
        screen.finishAct();
        getNavigator().navigateToStatus(screen.getScreenContext());
        showToast("b", screen.getScreenContext().getString(R.string.criminalRecordsSuccessToastKey));
    }

    @Subscribe
    public void onUpdateDocResponse(UpdateDocResponse event) {
        // Each completed upload raises the counter, reopens the upload screen and tells the screen
        // which document part was done.
        documentsUploadedCounter += 1;
        getNavigator().navigateToUploadCriminalRecords(screen.getScreenContext());
        screen.setDocumentPart(documentUploadDetails.getDocType());
    }

    public void showToast(String state, String message) {
        CenterToast.makeText(screen.getScreenContext(), state, message, CenterToast.LENGTH_SHORT).show();
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }
}
