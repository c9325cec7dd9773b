/*
 * Paged notification list view: separate calls deliver the first page and later pages of
 * NotificationItem, with loading toggles, an empty-state panel, scrolling and single-item updates
 * by position, and a first item position that callers can read back.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.common.presentation.screens.BaseScreen;

import java.util.ArrayList;

public interface NotificationsScreen extends BaseScreen {
    void showFirstPage(ArrayList<NotificationItem> list);

    int getFirstItemPosition();

    void showNextPage(ArrayList<NotificationItem> list);

    void closeAndFinish();

    void showNoNotificationsPanel();

    void showListLoading();

    void hideListLoading();

    void scrollToPosition(int position);

    void updateNotification(int position);

}
