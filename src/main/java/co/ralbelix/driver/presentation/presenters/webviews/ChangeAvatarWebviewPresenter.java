/*
 * Opens the avatar change page at the link it is given. When the page reports an avatar update, it
 * opens the native upload screen with avatar details, using a separate route before Android 6.0.
 * On exit it first records a dialog skip if the presenter was built as unskippable. It then steps
 * back through the web history, or unregisters and finishes once there is no history left.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import android.os.Build;
import android.webkit.WebView;

import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.AvatarDialogSkipRepository;
import co.ralbelix.driver.domain.interactors.AddAvatarDialogSkipUseCase;
import co.ralbelix.driver.presentation.screens.ChangeAvatarWebviewScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

public class ChangeAvatarWebviewPresenter extends WebviewPresenter<ChangeAvatarWebviewScreen> {

    /**
     * Set by the constructor and read only in exit.
     */
    private boolean unskippable;
    private String linkChangeAvatar;

    public ChangeAvatarWebviewPresenter(ChangeAvatarWebviewScreen screen, boolean unskippable, String linkChangeAvatar, Navigator navigator) {
        super(screen, navigator);
        this.unskippable = unskippable;
        this.linkChangeAvatar = linkChangeAvatar;
    }

    @Override
    public void initialize () {

        super.initialize();
        register();
        initializeToolbar();
        initializeWebview();

    }

    private void initializeWebview () {
        screen.loadUrl(linkChangeAvatar);
    }

    @Override
    public void initializeToolbar () {

        super.initializeToolbar();
        screen.showToolbarTitle(screen.getScreenContext().getString(R.string.changeAvatarKey));

    }

    @Override
    public void onPageFinishedLoading (WebView view) {
        screen.setToolbarClose();
    }

    @Override
    public void onUpdateAvatar () {

        super.onUpdateAvatar();

        DocumentUploadDetails documentUploadDetails = new DocumentUploadDetails("avatar", "avatar", screen.getScreenContext().getString(R.string.changeAvatarKey), 1, false, true);

        // Android 6.0 (API 23) and later use navigateToAvatarUpload, and earlier versions use the
        // PreM route. Both get the same upload details.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getNavigator().navigateToAvatarUpload(screen.getScreenContext(), documentUploadDetails);
        } else {
            getNavigator().navigateToAvatarUploadPreM(screen.getScreenContext(), documentUploadDetails);
        }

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
    public void exit () {

        // The skip is recorded on every exit of an unskippable presenter, including exits that
        // only go back one web page.
        if (unskippable) {
            executeUseCase(new AddAvatarDialogSkipUseCase(AvatarDialogSkipRepository.getInstance()));
        }

        if(screen.canGoBack()){
            screen.goBack();
        } else {
            unregister();
            screen.finishAct();
        }

    }

}
