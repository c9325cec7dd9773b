/*
 * Declares a registration screen built on a web page: it loads a URL, goes back, reloads, swaps
 * toolbar icons and shows upload status as strings.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface RegistrationScreen extends BaseScreen {

    void finishScreen();

    void setToolbarXIcon();

    void setToolbarBackIcon();

    void showPickImageDialog();

    void hidePickImageDialog();

    String getWebViewTitle();

    void showStatusPhotoUpload(String status);

    void showStatusAvatarUpload(String status);

    void changeStep(String step);

    void loadRegistrationURL(String url);

    void goBack();

    /**
     * Takes the document type as well as its status, while the photo and avatar variants above
     * take only a status.
     */
    void showStatusDocumentUpload(String type, String status);

    void reload();

    void showNoInternetErrorAndExit();
}
