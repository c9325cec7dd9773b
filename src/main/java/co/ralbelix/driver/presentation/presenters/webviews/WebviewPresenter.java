/*
 * Base class for the web view presenters and factory that picks the concrete one. createFromIntent
 * and restoreFromBundle copy the type, link, unskippable flag, back-arrow flag and previous screen
 * into static fields. createPresenter then tries the complex types (terms, chat, bank account)
 * before the upload types (avatar, SOAT, criminal records, tag), and returns null for any other
 * type. The instance methods supply defaults: orientation locking around page loads, toolbar
 * setup, a title taken from the page, and navigation for document uploads. Many hooks are left
 * empty for subclasses to override.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.presentation.presenters.BasePresenter;
import co.ralbelix.driver.presentation.screens.BankAccountWebviewScreen;
import co.ralbelix.driver.presentation.screens.ChangeAvatarWebviewScreen;
import co.ralbelix.driver.presentation.screens.ChangeSoatWebviewScreen;
import co.ralbelix.driver.presentation.screens.DriversChatScreen;
import co.ralbelix.driver.presentation.screens.PasswordTermsScreen;
import co.ralbelix.driver.presentation.screens.UploadCriminalRecordsWebviewScreen;
import co.ralbelix.driver.presentation.screens.UploadTagScreen;
import co.ralbelix.driver.presentation.screens.WebviewScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

public abstract class WebviewPresenter<T extends WebviewScreen> extends BasePresenter implements Presenter {

    /**
     * Values of the "type" extra; each one selects a single presenter in createPresenterForComplex
     * or createPresenterForUpload.
     */
    public static final int FRAGMENT_CHAT = 1;
    public static final int FRAGMENT_PASSWORD_TERMS = 23;
    public static final int FRAGMENT_BANK_ACCOUNT = 28;
    public static final int FRAGMENT_CHANGE_SOAT = 29;
    public static final int FRAGMENT_CHANGE_AVATAR = 30;
    public static final int FRAGMENT_UPLOAD_CRIMINAL_RECORDS = 31;
    public static final int FRAGMENT_UPLOAD_TAG = 34;

    /**
     * These fields are static, so every instance shares them and each factory call overwrites
     * them; onSaveInstance saves whatever the last call set.
     */
    private static int type;

    private static String linkString;
    private static boolean unskippable;
    private static boolean backArrow;

    /**
     * Set only when the intent has "previous_screen"; otherwise it keeps the value from an earlier
     * call.
     */
    private static Class previousScreen;

    private Navigator navigator;

    protected T screen;

    public WebviewPresenter(T screen, Navigator navigator) {
        this.screen = screen;
        this.navigator = navigator;
    }

    @Nullable
    public static WebviewPresenter createFromIntent(Intent intent, WebviewScreen screen) {
        // A missing type defaults to 0, which matches no constant, so the factory returns null.
        type = intent.getIntExtra("type", 0);
        linkString = intent.getStringExtra("string_link");
        unskippable = intent.getBooleanExtra("extra_boolean_param", false);
        backArrow = intent.getBooleanExtra("extra_show_arrow", false);
        if(intent.hasExtra("previous_screen")) {
            previousScreen = (Class) intent.getSerializableExtra("previous_screen");
        }

        return createPresenter(screen, type);
    }

    @Nullable
    public static WebviewPresenter restoreFromBundle(Bundle savedInstanceState, WebviewScreen screen) {
        // The type, link, unskippable, backArrow and previousScreen values are restored.
        type = savedInstanceState.getInt("type");
        linkString = savedInstanceState.getString("string_link");
        unskippable = savedInstanceState.getBoolean("extra_boolean_param", false);
        backArrow = savedInstanceState.getBoolean("extra_show_arrow", false);
        // Unlike createFromIntent, this always overwrites the field, with null when the key is
        // absent.
        previousScreen = (Class) savedInstanceState.getSerializable("previous_screen");
        return createPresenter(screen, type);
    }

    @Nullable
    private static WebviewPresenter createPresenter(WebviewScreen screen, int type) {
        // Complex types are checked first, and a null result falls through to the upload types; a
        // type that matches neither yields null, which callers must handle.
        WebviewPresenter complexPresenter = createPresenterForComplex(screen, type);

        if (null != complexPresenter) {
            return complexPresenter;
        }

        WebviewPresenter uploadPresenter = createPresenterForUpload(screen, type);

        return uploadPresenter;
    }

    @Nullable
    private static WebviewPresenter createPresenterForComplex(WebviewScreen screen, int type) {
        if (type == FRAGMENT_PASSWORD_TERMS) {
            // The screen must be of the matching screen type, or this cast throws
            // ClassCastException.
            return new PasswordTermsPresenter((PasswordTermsScreen) screen, Navigator.INSTANCE);
        } else if (type == FRAGMENT_CHAT) {
            return new DriversChatPresenter((DriversChatScreen) screen, Navigator.INSTANCE);
        } else if (type == FRAGMENT_BANK_ACCOUNT) {
            return new BankAccountWebviewPresenter((BankAccountWebviewScreen) screen, Navigator.INSTANCE);
        }
        return null;
    }

    @Nullable
    private static WebviewPresenter createPresenterForUpload(WebviewScreen screen, int type) {
        if (type == FRAGMENT_CHANGE_AVATAR) {
            // Only the avatar and tag presenters receive static values: linkString and unskippable
            // go to the avatar presenter, and backArrow and previousScreen go to the tag
            // presenter.
            return new ChangeAvatarWebviewPresenter((ChangeAvatarWebviewScreen) screen, unskippable, linkString, Navigator.INSTANCE);
        } else if (type == FRAGMENT_CHANGE_SOAT) {
            return new ChangeSoatWebviewPresenter((ChangeSoatWebviewScreen) screen, Navigator.INSTANCE);
        } else if (type == FRAGMENT_UPLOAD_CRIMINAL_RECORDS) {
            return new UploadCriminalRecordsWebviewPresenter((UploadCriminalRecordsWebviewScreen) screen, Navigator.INSTANCE);
        } else if(type == FRAGMENT_UPLOAD_TAG) {
            return new UploadTagWebviewPresenter((UploadTagScreen) screen, backArrow, previousScreen, Navigator.INSTANCE);
        }

        return null;
    }

    @Override
    public void start() {

    }

    /**
     * Subclasses call this first, so orientation and views are set before their own setup.
     */
    public void initialize() {

        setOrientation();
        screen.initializeViews();
        screen.disableLongClick();
    }

    @Override
    public void resume() {

    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    public void exit() {
        screen.finishAct();
    }

    /**
     * The default accept finishes at once; PasswordTermsPresenter overrides it to wait for the
     * server.
     */
    public void accept() {
        screen.accept();
        screen.finishAct();
    }

    /**
     * Locking here and calling setOrientation in onPageFinished keeps the orientation fixed while
     * a page loads.
     */
    public void onWebViewPageStarted() {
        lockOrientation();
    }

    public void onPageFinished() { setOrientation(); }

    public void initializeToolbar() {
        screen.initializeToolbar();
        screen.leftExitAction();
    }

    /**
     * By default back closes the screen; UploadCriminalRecordsWebviewPresenter overrides this to
     * block it after an upload.
     */
    public void goBack() {
        exit();
    }

    public void goBackWithJS() {

    }

    public void rightAction() {

    }

    public void sendMessage(String message) {

    }

    /**
     * Saves the static values under the same keys that restoreFromBundle reads.
     */
    public void onSaveInstance(Bundle outState) {
        outState.putInt("type", type);
        outState.putString("string_link", linkString);
        outState.putBoolean("extra_boolean_param", unskippable);
        outState.putBoolean("extra_show_arrow", backArrow);
        outState.putSerializable("previous_screen", previousScreen);
    }

    /**
     * Only the type is restored here; the other values come back through restoreFromBundle.
     */
    public void onRestoreInstance(Bundle savedInstanceState) {
        type = savedInstanceState.getInt("type");
    }

    public void onPageFinishedLoading(WebView webView) {
        screen.showToolbarTitle(webView.getTitle());
        setLeftActionIcon(webView);
    }

    public void onPageFinishedLoadingFromJS(TaxibeatWebView webView) {
        screen.showToolbarTitle(webView.getTitle());
    }

    void setLeftActionIcon(WebView webView){
        // Shows the back icon when the web view has history and the close icon otherwise.
        if (webView.canGoBack()){
            screen.setToolbarBack();
        } else {
            screen.setToolbarClose();
        }
    }

    public void onUpdateAvatar() {

    }

    public void finishAndGoToStatus() {

    }

    public void navigateToExternalAction(String url) {
        navigator.navigateToExternalAction(screen.getScreenContext(), url);
    }

    public void onUpdateDriverDocumentation(String docType, int position, String callback) {
        DocumentUploadDetails documentUploadDetails = createDocumentDetails(docType, position, callback);
        // API level M and newer use one upload route, and older levels use the PreM route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getNavigator().navigateToDocumentsUpload(screen.getScreenContext(), documentUploadDetails);
        } else {
            getNavigator().navigateToDocumentsUploadPreM(screen.getScreenContext(), documentUploadDetails);
        }
    }

    @CallSuper
    protected DocumentUploadDetails createDocumentDetails(String docType, int position, String callback) {
        // docType fills both of the first two arguments, and the two trailing flags are always
        // true and false.
        return new DocumentUploadDetails(docType, docType, callback, position, true, false);
    }

    public void navigateToExternalPDFReader(String link) {
        // If no application can open the PDF, an error is shown instead of the exception
        // propagating.
        try {
            navigator.navigateToExternalPDFReader(screen.getScreenContext(), link);
        } catch (ActivityNotFoundException exception) {
            screen.showApplicationNotFoundError();
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }
}
