/*
 * Shows the driver's push messages as a paged list. initialize requests the first page, and its
 * bus event replaces the list and records the next-page link. Scrolling past half of the last
 * page's size fetches the following page, whose items are appended. A loading flag keeps scrolling
 * from starting a second next-page request while one is pending, and a network failure retries
 * after 500 ms. Opening an unread item lowers the menu's unread count, and a read confirmation
 * marks the matching row. The list, the next link and the scroll position survive recreation
 * through the Bundle.
 */
package co.ralbelix.driver.presentation.presenters;

import android.os.Bundle;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Link;
import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.common.domain.models.successes.ReadPushNotificationSuccess;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.driver.data.repository.PushMessagesRepository;
import co.ralbelix.driver.domain.interactors.GetOlderPushMessagesUseCase;
import co.ralbelix.driver.domain.interactors.GetPushMessagesUseCase;
import co.ralbelix.driver.domain.models.PushMessagesFirstPageResponse;
import co.ralbelix.driver.domain.models.PushMessagesNextPageResponse;
import co.ralbelix.driver.domain.models.errors.PushMessagesFirstPageError;
import co.ralbelix.driver.domain.models.errors.PushMessagesNextPageError;
import co.ralbelix.driver.presentation.presenters.menu.AbstractMenuPresenter;
import co.ralbelix.driver.presentation.screens.NotificationsScreen;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class NotificationsPresenter extends BasePresenter implements Presenter {
    private NotificationsScreen screen;
    /**
     * Null means there is no further page, and hasNextLink gates paging on it.
     */
    private Link nextNotificationsPageLink;
    /**
     * Size of the most recently received page, or of the whole list after a restore;
     * onListScrolled uses it for its threshold.
     */
    private int lastPageSize;
    /**
     * Stays null until a first page arrives or state is restored; later pages are appended to it.
     */
    private ArrayList<NotificationItem> notifications;

    private final String KEY_EXTRA_NOTIFICATIONS = "key_notifications";
    private final String KEY_EXTRA_NEXT_LINK = "key_next_link";
    private final String KEY_EXTRA_TOP_POSITION = "key_position";
    public boolean hasNextLink(){
        return nextNotificationsPageLink != null;
    }
    public Link getNextNotificationsPageLink() {
        return nextNotificationsPageLink;
    }

    public void setNextNotificationsPageLink(Link nextNotificationsPageLink) {
        this.nextNotificationsPageLink = nextNotificationsPageLink;
    }

    public int getLastPageSize() {
        return lastPageSize;
    }

    public void setLastPageSize(int lastPageSize) {
        this.lastPageSize = lastPageSize;
    }

    /**
     * True from the start of a next-page request until that request succeeds or fails with a
     * non-network error. It stays true through network retries so scrolling cannot start a second
     * request.
     */
    private boolean loadingMoreNotifications;

    public void setLoadingMoreNotifications(boolean loadingMoreNotifications) {
        this.loadingMoreNotifications = loadingMoreNotifications;
    }
    public boolean isLoadingMoreNotifications() {
        return loadingMoreNotifications;
    }
    public NotificationsPresenter(NotificationsScreen screen){
        this.screen = screen;
        loadingMoreNotifications = false;
    }

    public void initialize(){
        register();
        getNotifications();
    }

    public void destroy(){unregister();}

    public void onCloseClicked(){
        screen.closeAndFinish();
    }

    /**
     * Restores from the Bundle without calling getNotifications. Registering before restoreList
     * lets later bus events reach this presenter.
     */
    public void onRestoreInstanceState(Bundle params){
        notifications = (ArrayList<NotificationItem>) params.getSerializable(KEY_EXTRA_NOTIFICATIONS);
        Link nextLink = (Link) params.getSerializable(KEY_EXTRA_NEXT_LINK);
        setNextNotificationsPageLink(nextLink);
        int position = params.getInt(KEY_EXTRA_TOP_POSITION);
        register();
        restoreList(position);
    }
    public void onSaveInstanceState(Bundle params){
        params.putSerializable(KEY_EXTRA_NOTIFICATIONS, notifications);
        params.putSerializable(KEY_EXTRA_NEXT_LINK, getNextNotificationsPageLink());
        params.putInt(KEY_EXTRA_TOP_POSITION,screen.getFirstItemPosition());
    }

    /**
     * Integer division sets the trigger point. With a last page of 20 items, a last visible
     * position of 11 fetches more while 10 does not; with 15 items the threshold is 7. Nothing
     * happens while a request is pending or when there is no next link.
     */
    public void onListScrolled(int lastItemPosition){
        final int NEXT_PAGE_THRESHOLD_DENOMINATOR = 2;
        if(lastItemPosition > getLastPageSize()/NEXT_PAGE_THRESHOLD_DENOMINATOR && !isLoadingMoreNotifications()){
            if(hasNextLink()){
                getNextNotifications();
            }
        }
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    /**
     * Navigates first, then posts -1 on the UI bus so the menu's unread counter drops by one;
     * items already read leave the count unchanged.
     */
    public void onNotificationClicked(NotificationItem notification){
        getNavigator().navigateToNotification(screen.getScreenContext(), notification);
        if(!notification.isRead()){
            BusProvider.getUIBusInstance().post(new AbstractMenuPresenter.UnreadPushNotificationsUpdatedBy(-1));
        }
    }

    /**
     * Sets the page size to the full restored list, so the scroll threshold becomes half of
     * everything shown. A null or empty list shows the empty panel instead.
     */
    public void restoreList(int position){
        if(notifications != null && notifications.size()!=0){
            setLastPageSize(notifications.size());
            screen.showFirstPage(notifications);
            screen.scrollToPosition(position);
        }
        else
            screen.showNoNotificationsPanel();
    }
    public void getNotifications(){
        screen.showLoading();
        executeUseCase(new GetPushMessagesUseCase(PushMessagesRepository.getInstance()));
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

    @Subscribe
    public void onPushMessagesFirstPageReceived(PushMessagesFirstPageResponse firstPageResponse){
        screen.hideLoading();

        // A null response, a null list or an empty list all fall through to the empty panel.
        if(firstPageResponse != null && firstPageResponse.getNotifications() != null && firstPageResponse.getNotifications().size()!=0){
            int size = firstPageResponse.getNotifications().size();
            setLastPageSize(size);

            //-- Adding pagination
            if(firstPageResponse.hasLinks())
                setNextNotificationsPageLink(firstPageResponse.getNextPageLink());
            else
                setNextNotificationsPageLink(null);

            // A new list replaces any previous one, so loading the first page again does not
            // duplicate items.
            notifications = new ArrayList<>();
            notifications.addAll(firstPageResponse.getNotifications());
            screen.showFirstPage(notifications);

        }
        else
            screen.showNoNotificationsPanel();
    }

    @Subscribe
    public void onPushMessagesFirstPageError(PushMessagesFirstPageError error){
        screen.hideLoading();
        // Transport failures get the generic no-internet message; other errors are shown with
        // their own content.
        if(error.hasRetrofitError())
            screen.showNoInternetError();
        else
            screen.showSimpleError(error);
    }


    /**
     * Assumes a non-null next link: onListScrolled checks hasNextLink before calling, and the
     * retry reuses the link that just failed. The link's path is passed as the page argument, and
     * the repository client is set up from the same link.
     */
    public void getNextNotifications(){
        screen.showListLoading();
        setLoadingMoreNotifications(true);
        String pageNumber = getNextNotificationsPageLink().getPath();
        executeUseCase(
                new GetOlderPushMessagesUseCase(pageNumber,  PushMessagesRepository.getInstance()
                        .setCustomClient(getNextNotificationsPageLink())));
    }


    /**
     * Clears the loading flag, then replaces the next link (null ends paging) and appends the
     * items both to the held list and to the screen.
     */
    @Subscribe
    public void onPushMessagesNextPageReceived(PushMessagesNextPageResponse nextPageResponse){
        screen.hideListLoading();
        setLoadingMoreNotifications(false);
        int size = nextPageResponse.getNotifications().size();
        setLastPageSize(size);
        //Adding pagination
        if(nextPageResponse.hasLinks())
            setNextNotificationsPageLink(nextPageResponse.getNextPageLink());
        else
            setNextNotificationsPageLink(null);

        notifications.addAll(nextPageResponse.getNotifications());
        screen.showNextPage(nextPageResponse.getNotifications());
    }


    @Subscribe
    public void onPushMessagesNextPageError(PushMessagesNextPageError error){
        screen.hideListLoading();
        // Only network-type transport errors are retried. The loading flag stays true so scrolling
        // cannot add a request, and each retry that fails the same way schedules another one after
        // 500 ms. Any other error clears the flag so a later scroll can try again.
        if(error.hasRetrofitError() && error.isNetworkTypeError()){
            // Retry loading the next page after a short delay
            FutureTask futureTask = new FutureTask(new FutureTask.OnTaskRunListener() {
                @Override
                public void onTaskRun() {
                    getNextNotifications();
                }
            });
            futureTask.start(500L);
        }
        else{
            setLoadingMoreNotifications(false);
        }
    }

    @Subscribe
    public void onReadPushNotificationResponse(ReadPushNotificationSuccess response){
        if(notifications == null)
            return;
        // Finds the first item whose non-null id equals the event's id, marks it read and
        // refreshes only that row.
        for(int i=0; i<notifications.size(); i++){
            NotificationItem item = notifications.get(i);
            if(item.getId() != null
                    && item.getId().equals(response.getNotificationId())){
                item.setRead(true);
                screen.updateNotification(i);
                break;
            }
        }
    }
}
