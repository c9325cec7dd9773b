package co.ralbelix.driver.presentation.screens;

/**
 * Tab screen that shows referral content in a webview and confirms copying of the referral code.
 */
public interface ReferralsScreen extends TabScreen {
    /**
     * @param url url to load in the webview
     */
    void loadWebUrl(String url);

    /**
     * Reloads the webview.
     */
    void reload();

    /**
     * shows a small toast indicating that the referral code has been successfully copied
     */
    void showCopySuccessToast();
}
