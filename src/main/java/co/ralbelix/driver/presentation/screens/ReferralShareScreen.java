/*
 * Declares a referral-sharing screen that receives share button descriptions, a title and a
 * description, and can report that an app is not installed.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.presentation.components.custom.ShareButton;

import java.util.ArrayList;

public interface ReferralShareScreen extends BaseScreen {

    void setUpShareButtons(ArrayList<ShareButton.ShareButtonInfo> shareButtons);

    void showAppNotInstalledError();

    void setTitle(String title);

    void setDescription(String description);
}
