/*
 * Main driver screen contract, extending TabScreen. It covers switching between available and
 * unavailable with sounds and tab animations, map camera and driver marker control, surge polygons
 * and markers, queue status and alerts, per-item error panels, accepted requests, tabs with
 * badges, the side menu, a generic loading overlay and the blocked-account screens. Query methods
 * such as isMenuOpened, getActiveTab, isRatingModalShowing and hasAcceptedRequests let callers
 * read the view's state before choosing the next call.
 */
package co.ralbelix.driver.presentation.screens;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.driver.domain.models.BeatQueue;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueStatusResponse;
import co.ralbelix.driver.domain.models.heatmaps.ZoneWithSurge;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;

import java.util.LinkedHashMap;

public interface DefaultScreen extends TabScreen {

    void enableMenu();

    void setBackGroundForCurrentTabWhenAvailable();

    void setBackGroundForCurrentTabWhenUnavailable();

    void disableTabs();

    void enableTabs();

    void playAvailableSound();

    void playUnavailableSound();

    void setAvailableUIForStatus();

    void setUnavailableUIForStatus();

    void setAcceptedRequestsUI();

    void showRequestActions();

    void hideBlockAndRestoreViews();

    void hideTabs();

    void showTabs();

    void emptyBlockingViews();

    void stopQueueAlertSound();

    void toggleNightMode(@Nullable View menuItem);

    void hidePassengerRating();

    /**
     * The modal receives the full State together with the LatLng where the cancelled ride was.
     */
    void showPassengerRatingModal(State state, LatLng cancelledRideLocation);

    boolean isRatingModalShowing();

    void manipulateReferralsView(boolean show);

    void finishScreen();

    void selectEarningsTab();

    void selectReferralsTab();

    void selectBonusesTab();

    void surgeOption(boolean show);

    /**
     * The zoom level is passed as a float alongside the target LatLng.
     */
    void moveMapToPosition(LatLng position, float zoom);

    void setMapPadding();

    void switchToEarnings();

    void switchToReferrals();

    void switchToIncentivesTab();

    /**
     * One call only sets the top padding height; the next one also recentres the map on the padded
     * area.
     */
    void setMapTopPadding(int height);

    void setMapTopPaddingValueAndCenterMap(int mapPadding);

    /**
     * Takes DefaultPresenter.Input, which ties this view contract to that presenter's input type.
     */
    void switchToStatus(DefaultPresenter.Input fromEarnings);

    void showUpdateAvatarDialog();

    void animateShowPassengerCancelledModal(String title, String message, @DrawableRes int messageIcon, String modalAction1, String modalAction2);

    void clickedWithdrawAllAcceptedRequests();

    void showQueueStatusViews(boolean animate, boolean forceShow);

    void hideQueueStatusViews();

    void updateQueueStatusViews(@NonNull BeatQueueStatusResponse response, @NonNull String reason);

    void showNearbyQueueAlert(@NonNull BeatQueue queue);

    void showOpenGPSPrompt();

    void hideNearbyQueueAlert();

    void playQueueAlertSound();

    void showLeaveQueueConfirmationDialog();

    void showQueueStartRideConfirmation();

    void recreate();

    boolean isQueueModalShowing();

    void fadeInFragmentContainer();

    void setUnavailableViewsOnStatusAfterBlocked();

    void setGradientBackgroundWhenUnavailable();

    void animateFromAvailableToUnavailableWhenNotInStatus();

    void animateUnavailableToAvailableWhenNotInStatus(boolean animate);

    boolean isCancelMessageShowing();

    void animateFromAvailableToUnavailableOnStatusTab();

    void animateFromUnavailableToAvailableOnStatusTab();

    /**
     * The total is passed as a String rather than a count, together with an int position.
     */
    void updateAcceptedRequests(String totalOfItems, int position);

    void animateHideCancelledMsgModal();

    void hideCancelMessageNoAnim();

    /**
     * Each error-panel call is indexed by an int itemNumber; getErrorStatus reports the state for
     * the same index, so all of these calls must agree on the numbering.
     */
    void showQueueErrorPanel(int itemNumber);

    void showSelectedErrorPanel(int itemNumber);

    void clearSelectedErrorPanel(int itemNumber);

    void hideQueueErrorPanel(int itemNumber);

    boolean getErrorStatus(int itemNumber);

    void forceHideAnimationErrorPanel(int itemNumber);

    void forceAnimateInternetError(int itemNumber);

    void hideSurgesMarkers();

    void updateSurgesMarkers();

    void hideQueueViewsAndShowFakeRide();

    void removePreviousStateFromIntent();


    void forceLogout();

    void animateToStatusTabAvailable();

    void animateToStatusTabBlocked();

    void animateToEarningsTabAvailable();

    void animateToEarningsTabUnavailable();

    void animateToReferralsTabAvailable();

    void animateToReferallsTabUnavailable();

    void removeDriversMarker();

    void moveDriversMarker(LatLng centerOfMap, float bearing);

    void initDriverMarker(LatLng position, float bearing, @Nullable String serviceCode, @Nullable String colorHex, boolean
            isCar);

    void hideGenericLoading();

    void showGenericLoading();

    void destroyRequest();

    void showWrongVersionDialog();

    /**
     * Polygons are added one ZoneWithSurge at a time but cleared by a zone name string, so callers
     * need a name that matches the added zone.
     */
    void addPolygon(ZoneWithSurge zone);

    void clearPolygons(String zoneName);

    /**
     * LinkedHashMap keeps insertion order, so the tabs receive their Integer keys and labels in
     * the order the entries were put into the map.
     */
    void createTabs(LinkedHashMap<Integer, String> tabItems);

    int getActiveTab();

    boolean isBlockedScreenVisible();

    void setViewVisibilitiesForIncentives();

    boolean isMenuOpened();

    boolean isMinimized();

    void animateToStatusTabUnavailable();

    void setLightStyleOnBeatTablayout();

    void setDarkStyleOnBeatTablayout();


    void enableAnimProtector();

    void disableAnimProtector();

    void dismissFullQueueError();

    void showQueueFullError();

    boolean isShowingQueueFullError();

    boolean hasAcceptedRequests();

    void hideAcceptedRequestsLabelOnRibbon();

    void hideAcceptedRequests();

    void showAcceptedRequestsRibbon();

    void closeMenu();

    void openMenu();

    /**
     * Badges are addressed by an int tab index, in the same index space as getActiveTab.
     */
    void showBadgeForTab(int index);

    void hideBadgeForTab(int index);

    void initBlockedViews();

    void showGPSProblemDialog();

    void showMockGPSError();

    void showOtherDeviceConnectedDialog();

    void showBlockedForeverScreen(String title, String message);

    void showBlockedForCriminalRecordsScreen(String title, String message);

    void showBlockedForMissingInvoicingDetailsScreen(@NonNull String title, @NonNull String message);

    void showBlockedTimerScreen(int timer, String title, String message);
}
