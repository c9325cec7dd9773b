/*
 * Declares the large ride-screen contract: switching panels per ride state, map markers and route
 * lines, fare, payment and toll display, sounds, calls and permissions. Most members return void.
 * The few boolean queries, such as isLoading, isWonPanelVisible, isActionsMenuOpened,
 * isNotifyButtonVisible, the permission checks and areDirectionsValid, let a caller read screen
 * state before it acts. Ride progress reaches the screen as States and State values, and many
 * display values arrive already formatted as strings.
 */
package co.ralbelix.driver.presentation.screens;

import android.graphics.Rect;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Venue;
import co.ralbelix.common.domain.models.State.Receipt;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.ExternalApp;
import co.ralbelix.driver.domain.models.State.Message;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface RideScreen extends BaseScreen {

    /**
     * The four request codes take the distinct values 0 to 3; a new code that repeats one of them
     * could not be told apart from it wherever codes are compared by value.
     */
    int REQUEST_DRIVER_MESSAGES = 0;
    int REQUEST_SEARCH_ADDRESS = 1;
    int REQUEST_FARE = 2;
    int REQUEST_ITINERARY = 3;

    void initializeViews();
    void updateMapPadding();
    /**
     * Receives the next States value rather than a presenter object.
     */
    void changePresenter(States newState);
    void finishScreen();

    boolean isLoading();
    void resetHideLoading();

    void setSecondsPassengerAvatar(String url);
    void setSecondsPassengerDefaultAvatar();

    boolean isWonPanelVisible();
    /**
     * The pair animate and isSecondsPassenger recurs in showEnroutePanel and showTowardsPanel, so
     * all three panel calls share one parameter order.
     */
    void showWonPanel(boolean animate, boolean isSecondsPassenger);
    void hideWonPanel();

    void openActionsMenu();
    void closeActionsMenu(boolean needsAction);
    void resetActionMenus();
    boolean isActionsMenuOpened();

    void showEnroutePanel(boolean animate, boolean isSecondsPassenger);

    void showTowardsPanel(boolean animate, boolean isSecondsPassenger);
    void openSearchAddress(LatLng currentLocation, boolean isDestination);

    /**
     * moveDriverMarker below takes the same coordinates and rotation but no resource ID.
     */
    void setDriverMarker(int resourceID, LatLng coordinates, int rotation);
    void moveDriverMarker(LatLng coordinates, int rotation);
    void disableFareClick();
    void enableFareClick();

    void setFare(String fare);

    void setTotalFare(String fare);

    void setPaymentMeanCard();
    void setPaymentMeanCash();
    /**
     * Two flags come with the text: isSuccess and isPermanent.
     */
    void setPaymentFareText(String text, boolean isSuccess, boolean isPermanent);
    void setDiscountFare(String text);
    void setDiscountLabel(String label);
    void setDiscount(String discount);
    void setDiscountWarning();

    void setPaymentFareColorDisabled();
    void setPaymentFareColorNormal();

    void setNavigationAddress(String address, Venue venue);

    /**
     * fitMarkers has an animated counterpart, animateFitMarkers, with the same empty signature.
     */
    void fitMarkers();
    void animateFitMarkers();

    void showNavigationEdit();
    void hideNavigationEdit();
    void showActionButton();

    void interruptAnimationsAndStartViewRestoration();

    void initPassengerCancelAnimations();
    void playPassengerCancelNotificationForB2BRide();
    void restoreViewsInCaseOfBackToBackRide();

    /**
     * These clear calls pair with setPolylineDirections and setBackToBackPolylineDirections, which
     * take ArrayList of LatLng points.
     */
    void clearPolylineDirections();
    void clearBackToBackPolylineDirections();
    /**
     * The padding is annotated NotNull, so callers must pass a Rect and not null.
     */
    void backToBackRequestRideAnimationSequence(@NotNull Rect padding);
    void hideActionButton();
    void setEndRideActionButton();

    void changeToNavigationBar();
    void minimizeNavigationBar();
    void maximizeNavigationBar();

    void playPassengerBoardedSound();
    void playRideEndSound();
    void playNotifySound();
    void playClaimedSound();
    void playPreNotifyEnteredSound();
    void playDestinationChangedSound();
    void playDestinationAddedSound();
    void stopMediaPlayer();

    void hidePassengerLiveMarker();

    boolean isNotifyButtonVisible();

    /*
    * Adding action items
    * */
    void addActionMenuButton(int actionItemID);

    void showPassengerMessage(Message message, String passengerName);

    void setBreakdownVisibility(boolean visibility, boolean showFare, boolean showTolls);

    /**
     * Overloaded; the second form adds tollsCount. Amount, currency and count are all strings, so
     * any formatting is done before the call.
     */
    void setTolls(String amount, String currency);

    void setTolls(String amount, String currency, String tollsCount);
    void setTollsInfoVisibility(boolean visibility);
    void setTollsDisclaimerVisibility(boolean visibility);

    void setFarePaymentMeanCash();
    void setFarePaymentMeanCredit();
    void setFarePaymentMeanDescription(String methodDescription);

    void setPassengerRideTitle(String text);
    void setPassengerRideActionIcon(String url, String firstChar);
    void setPassengerRideActionIconVisibility(boolean isVisible);
    void setPassengerRideAvatarForAffiliateHotel();
    void setPassengerRideAvatarUrl(String url);

    void setPolylineDirections(ArrayList<LatLng> positions);
    void setBackToBackPolylineDirections(ArrayList<LatLng> positions);

    /**
     * Destination, pickup and back-to-back pickup markers each take a single LatLng to set and
     * have a matching removal call.
     */
    void removeDestinationMarker();
    void setDestinationMarker(LatLng pos);
    void setPassengerPickupMarker(LatLng pos);
    void setBackToBackPickupMarker(LatLng pos);
    void removePassengerMarker();
    void removeBackToBackPickupPinMarker();

    void showLiveLocIndicator();
    void hideLiveLocIndicator();

    void showLiveLocTooltip(boolean permissionGranted);
    void hideTooltip();

    void showCallPassengerDialog(State state);
    void showCallPassengerNoServiceDialog(String phone);
    void showNotifyPassengerForCallMeAlert();
    void showCallBeatDialog(String phone);
    void showCallBeatNoServiceDialog(String phone);

    void cancelNotifyTimer();

    void showFareDialog(Receipt receipt);

    void showDestinationChangedDialog(String oldDestination, String newDestination, boolean isB2BRequest);

    void setPassengerNotes(String notes);

    /**
     * The final modifiers on these parameters do not bind implementations, since Java ignores
     * final in interface parameter lists.
     */
    void showPassengerRatingModal(final State statusType, final LatLng passengerLocation);

    void showCannotMakePhoneCallError();
    void showNoPhoneCallPermissionDialog();
    void goToSettings();

    void setEnterFareActionButton();
    void showFareInfoIcon();
    void hideFareInfoIcon();

    void showTollsAnalysisDialog(Receipt receipt);

    void showNavigationAppsAlert(ArrayList<ExternalApp> externalApps, LatLng currentLocation, LatLng navigationDestination, boolean showOrigin);

    void setSafetyButtonVisible(boolean visible);
    void showDiscountPanel();
    void setNoEtaPassengerPickupPin();
    void setNoEtaDestinationPin();
    /**
     * ETA time and unit come as separate strings; the setNoEta variants above show the same pins
     * without an ETA.
     */
    void setEtaPassengerPickupPin(String etaTime, String etaUnit);
    void setEtaDestinationPin(String etaTime, String etaUnit);
    void showPassengerLiveMarker(LatLng value);
    void setSecondPassengerRideActionIconVisibility(boolean visible);
    void setLocationButtonVisible(boolean visible);
    void showFarePanel();
    void showPreNotifyMessage();
    void showNotifyButton();
    void setStateOnPassengersDetailsButton(boolean isEnabled);

    void openItinerary(States nextState);

    /**
     * The phone-call members form one group: a request call plus three boolean checks for
     * permission, rationale and call ability.
     */
    void requestPhoneCallPermission();

    boolean hasPhoneCallPermission();

    boolean canShowRequestPermissionRationale();

    boolean canMakePhoneCall();

    void showNotifyPanel();

    /**
     * Both times are plain longs whose unit this signature does not fix; the ETA arrives as a
     * formatted string.
     */
    void setNotifyCountDownTime(long notifyTime, long countDownTime, String eta, boolean showVenueNotify);

    void makePhoneCall(String phoneNumber);

    /**
     * Returns a boolean for the given destination, which lets a caller test it before acting on
     * it.
     */
    boolean areDirectionsValid(LatLng newDestination);

    void showEmergencyCallDialog(String value);

    /**
     * The status and the detail code are both strings.
     */
    void showToast(String status, String detail_code);
}
