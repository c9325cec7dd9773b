/*
 * Shows one push notification passed in a Bundle: its title, an optional date, the message and,
 * for surge or driver_referral links, a redirect button. On the first initialize it also marks the
 * notification as read on the server when it is unread, and removes it from the system tray. A
 * restore after recreation only refills the views. The ReadPushNotificationSuccess bus event then
 * sets the local read flag, and a null notification closes the screen.
 */
package co.ralbelix.driver.presentation.presenters;

import android.os.Bundle;

import co.ralbelix.common.data.repository.NotificationRepository;
import co.ralbelix.common.domain.models.Link;
import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.common.domain.models.successes.ReadPushNotificationSuccess;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.DeepLinkHandler;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.interactors.ReadPushMessageUseCase;
import co.ralbelix.driver.presentation.screens.NotificationScreen;
import co.ralbelix.driver.presentation.utils.NotificationUtils;

import com.squareup.otto.Subscribe;

public class NotificationPresenter extends BasePresenter implements Presenter {

    private NotificationScreen screen;

    /**
     * Kept across recreation through onSaveInstanceState under KEY_EXTRA_NOTIFICATION. It is null
     * when the extra is missing, which makes fillDetails close the screen.
     */
    private NotificationItem notification;

    public static final String KEY_EXTRA_NOTIFICATION = "key_notification";
    public NotificationPresenter(NotificationScreen screen) {
        this.screen = screen;
        setOrientation();
    }

    public void initialize(Bundle params){
        notification = (NotificationItem) params.getSerializable(KEY_EXTRA_NOTIFICATION);
        register();
        fillDetails();
        checkReadMessage();
        clearNotification();
    }

    /**
     * Unlike initialize, this does not repeat the read request or clear the system notification,
     * so a rotation does not send the read request again.
     */
    public void onRestoreInstance(Bundle params){
        notification = (NotificationItem) params.getSerializable(KEY_EXTRA_NOTIFICATION);
        register();
        fillDetails();
    }

    public void onSaveInstanceState(Bundle params){
        params.putSerializable(KEY_EXTRA_NOTIFICATION, notification);
    }

    public void destroy(){ unregister();}

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    public void fillDetails(){
        if(notification != null){
            screen.setTitle(notification.getTitle());
            // getRedirectButtonLabel dereferences the link, so it is only reached after isValid
            // has confirmed that the link is non-null and has a supported name.
            if(isValid()){
                screen.showRedirectBtn(getRedirectButtonLabel());
            }
            if(notification.getTime() != null){
                // Formatted as day/month/four-digit year; when there is no time, the date view is
                // left unset.
                String dateToShow = FormatUtils.getFormattedDate(notification.getTime(), "dd/MM/yyyy");
                screen.setDate(dateToShow);
            }
            screen.setMessage(notification.getMessage());
        }
        else
            screen.closeAndFinish();
    }

    public void checkReadMessage(){
        if(notification != null){
            if(!notification.isRead()){
                ReadPushMessageUseCase useCase = new ReadPushMessageUseCase(notification.getId(), NotificationRepository.getINSTANCE());
                executeUseCase(useCase);
            }
        }
    }

    /**
     * Returns true only for a non-null link named exactly surge or driver_referral. Any other
     * name, or no link at all, leaves the redirect button hidden.
     */
    private Boolean isValid(){
        Boolean valid = false;
        Link notificationLink = notification.getLink();

        if(notificationLink!=null){
            String linkName = notification.getLink().getName();
            if(linkName.equals("surge") || linkName.equals("driver_referral"))
                valid = true;
        }

        return valid;
    }
    /**
     * Returns an empty string for names other than the two handled here, but fillDetails never
     * asks for a label in that case.
     */
    private String getRedirectButtonLabel(){
        String label = "";
        if(notification.getLink().getName().equals("driver_referral"))
            label = screen.getScreenContext().getString(R.string.checkMyReferralsKey);
        else if(notification.getLink().getName().equals("surge")){
            label = screen.getScreenContext().getString(R.string.deepLinkSurgeButtonKey);
        }
        return label;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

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

    /**
     * Hands the link to the deep-link handler before navigating to the start screen.
     */
    public void onRedirectButtonClicked(){
        DeepLinkHandler.INSTANCE.handleFromPush(notification.getLink());
        getNavigator().navigateToStart(screen.getScreenContext());
    }

    public void onOkButtonClicked(){
        screen.closeAndFinish();
    }

    /**
     * Marks the held notification as read when the server confirms the read request.
     */
    @Subscribe
    public void onReadPushNotificationResponse(ReadPushNotificationSuccess response){
        if(notification != null)
            notification.setRead(true);
    }

    /**
     * Removes this notification's entry from the system notification area, using the screen's
     * context.
     */
    public void clearNotification(){
        NotificationUtils.hidePushNotification(screen.getScreenContext(), notification);
    }

}
