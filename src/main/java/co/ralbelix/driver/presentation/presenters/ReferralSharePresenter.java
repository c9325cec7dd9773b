/*
 * Loads the driver's account and turns its referral section into a title, a description and a row
 * of share buttons. It keeps the share link and referral code for later clicks. Results arrive
 * through bus subscriptions, so registering must happen before the account use case runs, and
 * destroy unregisters. Each share-click method builds its message from the stored link and code
 * and hands it to the Navigator; if the call throws, it shows an app-not-installed error.
 */
package co.ralbelix.driver.presentation.presenters;

import android.text.Html;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.presentation.components.custom.ShareButton;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.screens.ReferralShareScreen;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ReferralSharePresenter extends BasePresenter implements Presenter {

    protected ReferralShareScreen screen;
    /**
     * Both stay null until onAccountResponse stores them, so a share click before then passes
     * those nulls into the message.
     */
    private String shareLink,referralCode;

    public ReferralSharePresenter(ReferralShareScreen screen) {
        this.screen = screen;
    }

    public void initialize() {
        // Registering first lets the response posted by the account use case reach the @Subscribe
        // handlers below.
        register();
        setOrientation();
        getAccount();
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
    public void stop() {

    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    public void getAccount() {

        // The loading indicator is cleared by onAccountResponse or by onAccountError, whichever
        // the use case posts.
        screen.showLoading();
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }


    //////////////////////////////////////////////////////////////////////////////
    //                                   ACCOUNT
    //////////////////////////////////////////////////////////////////////////////

    @Subscribe
    public void onAccountResponse(AccountResponse response) {
        screen.hideLoading();

        // All five values come from the same referral section. The link and code are stored after
        // the buttons are built, but they are read only when a button is clicked later.
        setShareButtons(response.getDriverReferrals().getShareApps());
        setDescription(response.getDriverReferrals().getDescription());
        setTitle(response.getDriverReferrals().getAmount());
        shareLink = response.getDriverReferrals().getShareLink();
        referralCode = response.getDriverReferrals().getReferralCode();

    }

    @Subscribe
    public void onAccountError(GetAccountError error) {
        screen.hideLoading();
        // An error with a retrofit cause is shown as a connectivity problem; any other failure
        // goes to the generic error display.
        if (error.hasRetrofitError())
            screen.showNoInternetError();
        else
            screen.showSimpleError(error);
    }

    @Override
    public void onReloginError() {

    }

    private void setDescription(String description) {
        screen.setDescription(description);
    }

    private void setTitle(String amount) {

        // The amount is put into the localized format string as it is, with no number or currency
        // formatting added here.
        screen.setTitle(String.format(getString(R.string.getReferralsAmountKey), amount));

    }

    /**
     * Each server key, compared without regard to case, becomes one button holding a label, icon
     * text, target package, tint color and share type. Unknown keys are skipped and duplicates
     * give duplicate buttons. The "other" button is always added last, so an empty list still
     * gives one button. Example: ["SMS", "fax"] gives the SMS button and then the other button.
     */
    public void setShareButtons(List<String> shareApps) {

        ArrayList<ShareButton.ShareButtonInfo> shareButtonsList = new ArrayList<>();
        for (int i = 0; i < shareApps.size(); i++) {
            if (shareApps.get(i).equalsIgnoreCase("viber")) {
                // Package-name entries carry the package a click will target; the SMS and email
                // entries leave it empty because their share type picks the route.
                shareButtonsList.add(new ShareButton.ShareButtonInfo("Viber", "@", "com.viber.voip", ContextCompat.getColor(getScreen().getScreenContext(), R.color.viber), ShareButton.ShareType.PackageName));
            } else if (shareApps.get(i).equalsIgnoreCase("whatsapp")) {
                shareButtonsList.add(new ShareButton.ShareButtonInfo("WhatsApp", "?", "com.whatsapp", ContextCompat.getColor(getScreen().getScreenContext(), R.color.whatsApp), ShareButton.ShareType.PackageName));
            }else if (shareApps.get(i).equalsIgnoreCase("messenger")) {
                shareButtonsList.add(new ShareButton.ShareButtonInfo("Messenger", ">", "com.facebook.orca", ContextCompat.getColor(getScreen().getScreenContext(), R.color.messenger), ShareButton.ShareType.PackageName));
            }else if (shareApps.get(i).equalsIgnoreCase("sms")){
                shareButtonsList.add(new ShareButton.ShareButtonInfo("SMS", "m", "", ContextCompat.getColor(getScreen().getScreenContext(), R.color.blueish_black), ShareButton.ShareType.Sms));
            }else if (shareApps.get(i).equalsIgnoreCase("email")){
                shareButtonsList.add(new ShareButton.ShareButtonInfo("Email", "O", "", ContextCompat.getColor(getScreen().getScreenContext(), R.color.blueish_black), ShareButton.ShareType.Email));
            }
        }
        shareButtonsList.add(new ShareButton.ShareButtonInfo(getScreen().getScreenContext().getResources().getString(R.string.shareOtherKey), ";", "", ContextCompat.getColor(getScreen().getScreenContext(), R.color.other), ShareButton.ShareType.Other));

        screen.setUpShareButtons(shareButtonsList);
    }

    //////////////////////////////////////////////////////////////////////////////
    //                                   SHARE
    //////////////////////////////////////////////////////////////////////////////

    public void shareOtherClicked() {
        // Every text share formats the same resources with the link first and the code second, so
        // the placeholders must take them in that order. Any exception from navigation is reported
        // as a missing app.
        try {
            Navigator.getInstance().navigateToExternalAppForSharing(getScreen().getScreenContext(), getString(R.string.referShareTextKey, shareLink,referralCode));
        } catch (Exception e) {
            e.printStackTrace();
            screen.showAppNotInstalledError();
        }
    }

    public void shareEmailClicked() {
        try {
            // The email body is parsed as HTML before sending; the subject goes as plain text.
            String text = getString(R.string.referShareEmailTextKey, shareLink,referralCode);
            Navigator.getInstance().navigateToExternalAppToSendEmail(getScreen().getScreenContext(), Html.fromHtml(text),getString(R.string.referShareEmailSubjectKey));
        } catch (Exception e) {
            e.printStackTrace();
            screen.showAppNotInstalledError();
        }
    }

    public void shareSmsClicked() {
        try {
            Navigator.getInstance().navigateToExternalAppToSendSMS(getScreen().getScreenContext(), getString(R.string.referShareTextKey, shareLink,referralCode));
        } catch (Exception e) {
            e.printStackTrace();
            screen.showAppNotInstalledError();
        }
    }

    public void sharePackageNameClicked(String packageName) {
        try {
            // Same text as the generic share, sent to the given package only.
            Navigator.getInstance().navigateToSpecificExternalAppForSharing(getScreen().getScreenContext(), packageName, getString(R.string.referShareTextKey, shareLink,referralCode));
        } catch (Exception e) {
            e.printStackTrace();
            screen.showAppNotInstalledError();
        }
    }

    public void shareFacebookClicked() {

        try {
            // Only the link is shared here, with no referral code or text resource.
            Navigator.getInstance().navigateToFacebookShare(getScreen().getScreenContext(), shareLink);
        } catch (Exception e) {
            e.printStackTrace();
            screen.showAppNotInstalledError();
        }
    }

}
