/*
 * Activity that shows an ongoing ride to the driver and serves as the view for RidePresenter. The
 * presenter is built in onCreate from the launch extras or from the saved state. It then drives
 * the screen through the RideScreen methods, and taps, map events, activity results and permission
 * results are passed back to it. Most layout changes clone the ridePanel ConstraintSet, change
 * visibilities or sizes and apply it inside a delayed transition, whose end often recomputes the
 * map padding so markers are refit into the uncovered area. Map objects live in fields that are
 * created on first use and updated afterwards. A back to back sequence shrinks the passenger
 * details, blinks a helper frame over the itinerary button and then restores it; pausing or an
 * itinerary tap cuts it short.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.TaxibeatMarker;
import co.ralbelix.common.domain.models.Location.TaxibeatPolyline;
import co.ralbelix.common.domain.models.Location.Venue;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.domain.models.State.Receipt;
import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.RoundedImageFont;
import co.ralbelix.common.presentation.components.custom.SuperTooltip;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.newMaps.MapListenerAdapter;
import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.common.presentation.utils.GraphicUtils;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.CustomFare;
import co.ralbelix.driver.domain.models.ExternalApp;
import co.ralbelix.driver.domain.models.Resources.MessageDriver;
import co.ralbelix.driver.domain.models.State.Message;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.custom.CustomTypefaceSpan;
import co.ralbelix.driver.presentation.components.custom.MessageFromPassengerDialog;
import co.ralbelix.driver.presentation.components.custom.NavigationAppsDialog;
import co.ralbelix.driver.presentation.components.custom.PassengerRating;
import co.ralbelix.driver.presentation.components.custom.RideActionsMenu;
import co.ralbelix.driver.presentation.components.custom.RideFareDetails;
import co.ralbelix.driver.presentation.components.custom.RideNavigationBar;
import co.ralbelix.driver.presentation.components.custom.RidePassengerDetails;
import co.ralbelix.driver.presentation.components.custom.RidePassengerNotify;
import co.ralbelix.driver.presentation.components.custom.RidePaymentDetails;
import co.ralbelix.driver.presentation.components.custom.RideSearchBar;
import co.ralbelix.driver.presentation.components.custom.RideTollsFareDialog;
import co.ralbelix.driver.presentation.components.custom.SlideToConfirmButton;
import co.ralbelix.driver.presentation.components.custom.TollsAnalysisDialog;
import co.ralbelix.driver.presentation.components.custom.pins.BackToBackPickupPin;
import co.ralbelix.driver.presentation.components.custom.pins.EtaPin;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.presenters.ride.RidePresenter;
import co.ralbelix.driver.presentation.screens.RideScreen;
import co.ralbelix.driver.presentation.utils.Values;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Screen showing an ongoing ride: the map with the route and pins, the passenger details and the ride actions.
 */
public class ActRide extends TBActivity implements RideScreen {

    // Modes of the back to back ride animation
    private static final int VIEW_WITH_A_WON_TEXT = 0;
    private static final int VIEW_WITH_A_CANCEL_TEXT = 1;
    /**
     * Set only when interruptAnimationsAndStartViewRestoration cuts the blink short.
     * resetBackToBackPassengerViewToItineraryButton treats this mode like the won mode, so it does
     * not ask the presenter to record a failed state a second time.
     */
    private static final int SHOW_ROOT_VIEW = 2;

    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult. Both places read this same field, so changing its value keeps
     * them in step.
     */
    public final int PERMISSION_REQUEST_PHONE_CALL = 101;
    /**
     * Root ConstraintLayout of the screen. Every panel change clones its ConstraintSet, edits it
     * and applies it back, and the delayed transitions are started on this view as well.
     */
    private ConstraintLayout ridePanel;

    /**
     * Created in onCreate and replaced in changePresenter. It stays null when the factory cannot
     * build a presenter from the given bundle, which is why the lifecycle callbacks check it
     * before use.
     */
    private RidePresenter presenter;

    private TaxibeatMap map;
    /**
     * Stroke color of the back to back helper frame. The color animator writes it on each frame
     * and the stroke width animator reads it, so both changes land on the same drawable.
     */
    private int animHelperStrokeColor;

    private View bottomPanelBackground;
    private View passengerDetailsBackground;
    private View rideDetailsBackground;
    private RideActionsMenu actionsMenu;
    private View actionsMenuBackground;
    private RideSearchBar searchBar;
    private RidePassengerDetails passengerDetails;
    private TaxibeatTextView passengerNotes;
    private RidePassengerNotify ridePassengerNotify;
    private RideNavigationBar navigationBar;
    private RidePaymentDetails paymentDetails;
    private RideFareDetails fareDetails;
    private View discountPanel;
    private View discountPanelBackground;
    private TaxibeatTextView discountTitle;
    private TaxibeatTextView discountAmount;

    private TaxibeatButton actionButton;
    private SlideToConfirmButton actionSlideButton;
    private View loadingPanel;
    private RotateLoading rotateLoading;
    private View clickInterceptor;
    private View navigationBarShadow;

    private TaxibeatTextView locationButton;
    private View safetyButton;
    private View statusBarSpacer;

    private PassengerRating passengersRatingView;
    /**
     * The one tracked modal. The show...Dialog methods that store here first dismiss the previous
     * one through checkIsModalVisible(true), and showLiveLocTooltip will not appear while it is
     * showing. Dialogs that are built and shown on the spot, such as the emergency, permission and
     * error dialogs, are not stored here.
     */
    private Dialog activeDialog;

    /**
     * Set when the live location tooltip is dismissed, so it is not shown again unless a caller
     * passes tryAnyway.
     */
    private boolean liveTooltipDismissed;
    private SuperTooltip liveLocTooltip;

    private TaxibeatMarker passengerLiveMarker;
    private EtaPin passengerPickupPin;
    private EtaPin destinationPin;
    private BackToBackPickupPin backToBackPickupPin;
    private TaxibeatPolyline directionsPolyline;
    private TaxibeatPolyline directionsBackToBackPolyline;
    private MessageFromPassengerDialog messageFromPassengerDialog;
    private TaxibeatMarker driverMarker;
    /**
     * Becomes true in onMapUILoaded. Until then setMapPadding still applies padding but does not
     * refit the markers.
     */
    private boolean mapUIReady;

    private View rideBackground;
    private View wonPanel;
    /**
     * Frame that is moved and resized over the itinerary button during the back to back sequence.
     * It shares the itinerary click listener whenever that listener is attached.
     */
    private LinearLayout backTobackRequestAnimHelper;
    private TaxibeatTextView backToBackRideWon;
    private RoundedImageFont secondPassengerIcon;
    private TaxibeatTextView itineraryIcon;

    /**
     * Set that plays the three blinking animators. It is kept in a field so an interruption can
     * strip its listeners and cancel it, and so isBackToBackBlinkingAnimationRunning can query it.
     */
    private AnimatorSet blinkBackToBackRideUpdate;
    private View backButton;

    /**
     * Guards the one-time setContentView and view lookups in initializeViews. The map is
     * reinitialized on every call regardless.
     */
    private boolean viewsInitialized;
    private View itineraryButton;
    /**
     * Shared itinerary listener, kept in a field so it can be detached during the back to back
     * sequence and reattached once the itinerary icons have faded back in.
     */
    private OnSingleClickListener itineraryButtonClickedClickListener;
    /**
     * Starts as an empty set so that the first cancel in animateItineraryPassIconAndArrows has an
     * object to act on. It is replaced on every call of that method.
     */
    private AnimatorSet itineraryPassIconAndArrowsSet = new AnimatorSet();
    /**
     * Passed as the second value to visibilityCheck when only one visibility should match. -1
     * equals none of VISIBLE, INVISIBLE or GONE, so that side of the check never succeeds.
     */
    private int NO_SECOND_OPTION = -1;
    /**
     * Holds one of the three mode constants. It is read when the blink colors and texts are chosen
     * and again when the views are restored.
     */
    private int backToBackAnimationMode;

    /**
     * Gets the intent to open this screen
     *
     * @param context The context to use for opening the screen.
     * @param states  The states of the ride.
     * @return The intent to open this screen.
     */
    public static Intent getCallingIntent(Context context, States states) {
        // The States go into the key_states extra. On a fresh start, onCreate hands this whole
        // extras bundle to RidePresenter.create.
        Intent intent = new Intent(context, ActRide.class);
        intent.putExtra("key_states", states);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) { // If we're not restoring instance, we were called from the outside
            // The third argument is false here and true in the restore branch, so the factory can
            // tell launch extras apart from a saved instance bundle.
            presenter = RidePresenter.create(this, getIntent().getExtras(), false);
        } else { // Otherwise, we're just restoring our presenter
            presenter = RidePresenter.create(this, savedInstanceState, true);
        }

        if (presenter == null) { // If the presenter is null, then we probably have an invalid state and we can't initialize neither the presenter nor the screen. Finish this screen
            Navigator.getInstance().navigateToStart(this);
            finish();
        }

        // Keeps the display awake while the ride screen is shown.
        keepScreenOn();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            // The presenter writes its own state into the bundle, and onCreate rebuilds it from
            // that bundle through the restore branch.
            presenter.saveInstance(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
        // Cuts a running back to back blink short so the views are not left halfway through the
        // animation while the activity is paused. If nothing counts as running, nothing changes.
        interruptAnimationsAndStartViewRestoration();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing while there is no presenter. Otherwise the presenter decides
        // what back means, and super.onBackPressed is never called here, so the default finish
        // does not happen.
        if (presenter == null) {
            return;
        }

        presenter.backPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 returns a driver message choice and 1 an address picked from
        // openSearchAddress. Code 3 returns an itinerary outcome, and code 2 comes from the custom
        // fare screen, which uses its own result codes instead of RESULT_OK. Any other combination
        // is ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            presenter.onDriverMessageClicked((State) data.getSerializableExtra("driver_state_result_key"), (MessageDriver) data.getSerializableExtra("driver_message_result_key"));
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            presenter.onDestinationAddedByDriver((LocationItem) data.getSerializableExtra("location_item"));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The itinerary screen reports one outcome. The three call outcomes reuse the action
            // menu path, with action ids 1, 2 and 3 and the State returned under state_result_key.
            ActItinerary.ItineraryResult itineraryResult = (ActItinerary.ItineraryResult) data.getSerializableExtra("itinerary_result_key");

            if (itineraryResult == ActItinerary.ItineraryResult.SendAMessageClicked) {
                presenter.onSendDriverMessageClicked((State) data.getSerializableExtra("state_result_key"));
            } else if (itineraryResult == ActItinerary.ItineraryResult.RideCancelled) {
                presenter.onRideCancelled();
            } else if (itineraryResult == ActItinerary.ItineraryResult.B2BCancelled) {
                presenter.onB2BCancelled();
            } else if (itineraryResult == ActItinerary.ItineraryResult.CallBeatClicked) {
                presenter.onActionMenuItemClicked((State) data.getSerializableExtra("state_result_key"), 1);
            } else if (itineraryResult == ActItinerary.ItineraryResult.CallPassengerClicked) {
                presenter.onActionMenuItemClicked((State) data.getSerializableExtra("state_result_key"), 2);
            } else if (itineraryResult == ActItinerary.ItineraryResult.CallPassengerVoIPClicked) {
                presenter.onActionMenuItemClicked((State) data.getSerializableExtra("state_result_key"), 3);
            }
        } else if (requestCode == 2) {
            // For the fare screen, 102 carries a CustomFare in the fare extra and 101 means the
            // entry was cancelled. Other result codes, including RESULT_OK, are not handled.
            if (resultCode == 102) {
                presenter.onCustomFareEntered((CustomFare) data.getSerializableExtra("fare"));
            } else if (resultCode == 101) {
                presenter.onCustomFareCanceled();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public Context getAppContext() {
        // Returns the application context, unlike getScreenContext, which returns the activity
        // itself.
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        // Shows the spinner and a click interceptor that blocks taps, and hides the action
        // controls and fare panels with INVISIBLE rather than GONE. resetHideLoading brings back
        // exactly the views that are INVISIBLE, so hiding them with GONE here would leave them
        // hidden afterwards.
        TransitionManager.beginDelayedTransition(ridePanel);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        set.setVisibility(clickInterceptor.getId(), View.VISIBLE);
        // The spinner starts only when the loading panel was not already visible, so repeated
        // calls neither restart the rotation nor change what isLoading reports.
        if (loadingPanel.getVisibility() != View.VISIBLE) {
            set.setVisibility(loadingPanel.getId(), View.VISIBLE);
            rotateLoading.start();
        }

        // Only views that are currently VISIBLE are switched. Views that the current state keeps
        // GONE therefore stay GONE after resetHideLoading.
        if (actionButton.getVisibility() == View.VISIBLE) {
            set.setVisibility(actionButton.getId(), View.INVISIBLE);
        }
        if (actionSlideButton.getVisibility() == View.VISIBLE) {
            set.setVisibility(actionSlideButton.getId(), View.INVISIBLE);
        }
        if (ridePassengerNotify.getVisibility() == View.VISIBLE) {
            set.setVisibility(ridePassengerNotify.getId(), View.INVISIBLE);
        }
        if (paymentDetails.getVisibility() == View.VISIBLE) {
            set.setVisibility(paymentDetails.getId(), View.INVISIBLE);
        }
        if (fareDetails.getVisibility() == View.VISIBLE) {
            set.setVisibility(fareDetails.getId(), View.INVISIBLE);
        }
        if (discountPanel.getVisibility() == View.VISIBLE) {
            set.setVisibility(discountPanel.getId(), View.INVISIBLE);
        }
        if (discountPanelBackground.getVisibility() == View.VISIBLE) {
            set.setVisibility(discountPanelBackground.getId(), View.INVISIBLE);
        }

        set.applyTo(ridePanel);
    }

    @Override
    public void hideLoading() {
        // Removes only the interceptor and spinner, without a transition. The controls hidden by
        // showLoading stay INVISIBLE until a panel method or resetHideLoading sets them again.
        clickInterceptor.setVisibility(View.GONE);
        if (loadingPanel.getVisibility() == View.VISIBLE) {
            loadingPanel.setVisibility(View.GONE);
            rotateLoading.stop();
        }
    }

    @Override
    public boolean isLoading() {
        // Loading is tracked by the spinner's own started flag, not by the visibility of the
        // loading panel.
        return rotateLoading.isStarted();
    }

    @Override
    public void resetHideLoading() {
        // Reverses showLoading inside a transition. Every control left INVISIBLE becomes VISIBLE
        // again, and the slide button is reset with reset(0) before it reappears, so it does not
        // show up in its slid position.
        TransitionManager.beginDelayedTransition(ridePanel);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        set.setVisibility(clickInterceptor.getId(), View.GONE);
        if (loadingPanel.getVisibility() == View.VISIBLE) {
            set.setVisibility(loadingPanel.getId(), View.GONE);
            rotateLoading.stop();
        }

        if (actionButton.getVisibility() == View.INVISIBLE) {
            set.setVisibility(actionButton.getId(), View.VISIBLE);
        }
        if (actionSlideButton.getVisibility() == View.INVISIBLE) {
            actionSlideButton.reset(0);
            set.setVisibility(actionSlideButton.getId(), View.VISIBLE);
        }
        if (ridePassengerNotify.getVisibility() == View.INVISIBLE) {
            set.setVisibility(ridePassengerNotify.getId(), View.VISIBLE);
        }
        if (paymentDetails.getVisibility() == View.INVISIBLE) {
            set.setVisibility(paymentDetails.getId(), View.VISIBLE);
        }
        if (fareDetails.getVisibility() == View.INVISIBLE) {
            set.setVisibility(fareDetails.getId(), View.VISIBLE);
        }
        if (discountPanel.getVisibility() == View.INVISIBLE) {
            set.setVisibility(discountPanel.getId(), View.VISIBLE);
        }
        if (discountPanelBackground.getVisibility() == View.INVISIBLE) {
            set.setVisibility(discountPanelBackground.getId(), View.VISIBLE);
        }

        set.applyTo(ridePanel);
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        Dialogs.showErrorDialog(this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public void initializeViews() {
        if (!viewsInitialized) { // If views haven't been initialized, we initialize views (Views that do not need to be modified, like map)

            // The layout has to be set before the init methods below, because each of them looks
            // up its views with findViewById on this content.
            setContentView(R.layout.actride);

            // initWonPanel also looks up ridePanel, which every ConstraintSet call in this class
            // depends on. Every view field is therefore null until this block has run once.
            initPassengerRatting();
            initWonPanel();
            initNavigation();
            initActionsMenu();
            initBottomPanel();

            viewsInitialized = true;
        }

        initMap(); // Map must be initialized independently because the fragment can be destroyed in certain scenarios
    }

    @Override
    public void changePresenter(States states) {
        // The previous ride state and the last polyline hash are read from the old presenter
        // before it is destroyed, then copied into the new one. The new presenter is initialized
        // here directly with the given states, without going through onCreate.
        State previousState = presenter.getPreviousRideState();
        String lastPolylineHash = presenter.getLastPolylineHash();
        if (presenter != null) {
            presenter.destroy();
        }

        presenter = RidePresenter.create(this, states);
        if (previousState != null) {
            presenter.setPreviousRideState(previousState);
        }
        if (presenter != null) {
            presenter.setLastPolylineHash(lastPolylineHash);
        }
        presenter.initialize(states, false);
    }

    @Override
    public void showPassengerMessage(Message passengerMessage, String passengerName) {
        if (messageFromPassengerDialog != null) {
            messageFromPassengerDialog.dismiss(); // Dismiss any previously showing
        }

        // Only the message text and the passenger name reach the dialog. The reference is kept so
        // the next message can dismiss this one.
        messageFromPassengerDialog = new MessageFromPassengerDialog(this, passengerMessage.getText(), passengerName);
        messageFromPassengerDialog.show();
    }

    @Override
    public void setLocationButtonVisible(boolean visible) {
        // INVISIBLE keeps the location button's space in the layout, whereas the safety button
        // below is removed with GONE.
        if (visible) {
            locationButton.setVisibility(View.VISIBLE);
        } else {
            locationButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setSafetyButtonVisible(boolean visible) {
        if (visible) {
            safetyButton.setVisibility(View.VISIBLE);
        } else {
            safetyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateMapPadding() {
        // In portrait, the top padding comes from the lowest visible header, checked in the order
        // passenger notes, navigation bar, search bar and finally the status bar spacer. The
        // bottom padding comes from the passenger details panel. For example, with the notes
        // hidden and the navigation bar shown, the top edge is the navigation bar's bottom. In
        // landscape, the map starts to the right of the ride details panel and below the spacer.
        if (!ViewUtils.isLandscape(this)) {
            setMapPaddingConstraintsVertical(passengerNotes.getVisibility() == View.VISIBLE ? passengerNotes : (navigationBar.getVisibility() == View.VISIBLE ? navigationBar : (searchBar.getVisibility() == View.VISIBLE ? searchBar : statusBarSpacer)), passengerDetails);
        } else {
            // findViewById returns null when the layout in use has no ride details background. In
            // that case the landscape padding is left as it was.
            if (rideDetailsBackground == null) {
                return;
            }

            setMapPadding(rideDetailsBackground.getRight(), statusBarSpacer.getBottom(), 0, 0);
        }
    }

    @Override
    public void fitMarkers() {
        try {
            // Fits the markers with a margin of 55 dp converted to pixels for the current screen
            // density.
            map.moveFitMarkers(ViewUtils.dpToPx(getResources(), 55));
        } catch (Exception e) {
            // Failures while moving the map are ignored
        }
    }

    @Override
    public void animateFitMarkers() {
        try {
            // Uses the same 55 dp margin as fitMarkers, through the animated fit. setMapPadding
            // calls this after a real padding change once the map UI has loaded.
            map.animateFitMarkers(ViewUtils.dpToPx(getResources(), 55));
        } catch (Exception e) {
            // Failures while moving the map are ignored
        }
    }

    @Override
    public boolean areDirectionsValid(LatLng waypoint) {
        // Directions count as valid only when a polyline exists, is still on the map and the map
        // accepts the waypoint against it. With no polyline the result is false and the map is
        // never asked.
        return directionsPolyline != null && map.hasPolyline(directionsPolyline) && map.isPolyLineValid(waypoint, directionsPolyline);
    }

    @Override
    public void setPolylineDirections(ArrayList<LatLng> directions) {
        if (directionsPolyline != null) { // If we already have a polyline, remove it
            map.removePolyLine(directionsPolyline);
        }
        // Add the new polyline
        directionsPolyline = new TaxibeatPolyline();
        // The main route uses the mapPolylineColor theme attribute, with navy100 as fallback, and
        // a width of 2 dp in pixels. The back to back route below differs only in its color
        // attribute and fallback.
        directionsPolyline.setPoints(directions);
        directionsPolyline.setColor(ColorUtil.getStyleAttributeColorValue(this, R.attr.mapPolylineColor, R.color.navy100));
        directionsPolyline.setWidth(ViewUtils.dpToPx(getResources(), 2));
        map.addPolyline(directionsPolyline);
    }

    @Override
    public void setBackToBackPolylineDirections(ArrayList<LatLng> directions) {
        // The back to back route has its own field, so both routes can be on the map together and
        // be cleared independently.
        if (directionsBackToBackPolyline != null) { // If we already have a polyline, remove it
            map.removePolyLine(directionsBackToBackPolyline);
        }
        // Add the new polyline
        directionsBackToBackPolyline = new TaxibeatPolyline();
        directionsBackToBackPolyline.setPoints(directions);
        directionsBackToBackPolyline.setColor(ColorUtil.getStyleAttributeColorValue(this, R.attr.mapPolylineBackToBackColor, R.color.navy50));
        directionsBackToBackPolyline.setWidth(ViewUtils.dpToPx(getResources(), 2));
        map.addPolyline(directionsBackToBackPolyline);
    }

    @Override
    public void clearPolylineDirections() {
        // Nulling the field after removal makes areDirectionsValid return false, and the next
        // setPolylineDirections has nothing to remove.
        if (directionsPolyline != null) {
            map.removePolyLine(directionsPolyline);
            directionsPolyline = null;
        }
    }

    @Override
    public void clearBackToBackPolylineDirections() {
        if (directionsBackToBackPolyline != null) {
            map.removePolyLine(directionsBackToBackPolyline);
            directionsBackToBackPolyline = null;
        }
    }

    @Override
    public void setDriverMarker(int driverRes, LatLng driverPos, int heading) {
        if (driverMarker == null) { // If no driver marker is visible, initialize it
            driverMarker = new TaxibeatMarker("driver", "driver", driverRes, driverPos);
            // The anchor at the middle of the icon places the icon's center, not its bottom edge,
            // on the driver position.
            driverMarker.setAnchor(new PointF(0.5f, 0.5f));
            driverMarker.setBearing(heading);
            map.addMarker(driverMarker, 0f);
            return;
        }

        // Else just update the driver (Only position and heading)
        driverMarker.setPosition(driverPos);
        driverMarker.setBearing(heading);
        // The first call creates and adds the marker; later calls only move it. moveDriverMarker
        // makes the same update through animateMarkerPosition instead.
        map.moveMarkerPosition(driverMarker);
    }

    @Override
    public void moveDriverMarker(LatLng driverPos, int heading) {
        // Assumes setDriverMarker has already created the marker, since driverMarker is used
        // without a null check.
        driverMarker.setPosition(driverPos);
        driverMarker.setBearing(heading);
        map.animateMarkerPosition(driverMarker);
    }

    @Override
    public void setPassengerPickupMarker(LatLng location) {
        // The pin is created and placed on the first call and only moved afterwards.
        // removePassengerMarker clears the field, so the next call creates a fresh pin.
        if (passengerPickupPin == null) {
            passengerPickupPin = new EtaPin(this, map);
            passengerPickupPin.initialize(location, 0);
        } else {
            passengerPickupPin.setPosition(location);
        }
    }

    @Override
    public void showPassengerLiveMarker(LatLng current) {
        if (passengerLiveMarker == null) {
            // The live passenger marker is drawn from the gps_blue_dot drawable turned into a
            // bitmap and centered on the position. A size animation is then started with that
            // drawable and its outerEdge id. Later calls only move it.
            passengerLiveMarker = new TaxibeatMarker("passengerLive", "passenger", GraphicUtils.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.gps_blue_dot)), current);
            passengerLiveMarker.setAnchor(new PointF(0.5f, 0.5f));
            map.addMarker(passengerLiveMarker, false, 2f);
            map.animateMarkerSize(passengerLiveMarker, R.drawable.gps_blue_dot, R.id.outerEdge);
        } else {
            passengerLiveMarker.setPosition(current);
            map.moveMarkerPosition(passengerLiveMarker);
        }
    }

    @Override
    public void hidePassengerLiveMarker() {
        if (passengerLiveMarker != null) {
            map.removeMarker(passengerLiveMarker);
            passengerLiveMarker = null;
        }
    }

    @Override
    public void showLiveLocTooltip(boolean tryAnyway) {
        // A tooltip that is already on screen is left alone. None is shown while a tracked modal
        // is visible, and checkIsModalVisible(false) only checks, so it never dismisses that
        // modal.
        if (liveLocTooltip != null && liveLocTooltip.isShowing()) {
            return;
        }

        if (checkIsModalVisible(false)) {
            return; // Do not show if there are modals
        }

        if (tryAnyway || !liveTooltipDismissed) { // If we're trying anyway or the tooltip was not dismissed, try showing the tooltip

            // The tooltip is anchored above the passenger details panel and takes its colors from
            // the theme. Its text size is read as a pixel dimension and converted back to dp for
            // the builder.
            liveLocTooltip = new SuperTooltip.Builder(this, passengerDetails).position(SuperTooltip.TooltipPosition.top).gravity(SuperTooltip.TooltipGravity.start).text(getString(R.string.passengerLocationSharingKey)).backgroundColor(ColorUtil.getStyleAttributeColorValue(this, R.attr.primaryTextColor, R.color.navy100)).textColor(ColorUtil.getStyleAttributeColorValue(this, R.attr.primaryTextColorInverse, R.color.white)).dispatchTouchEvents(true).marginRight(10).translationY(6).contentDescription("sharingLocationPanel").textContentDescription("sharingLocationText").textSize((int) ViewUtils.pxToDp(getResources(), getResources().getDimensionPixelOffset(R.dimen.live_location_super_tooltip_txt_size))).textTypeface(ResourcesCompat.getFont(this, R.font.gt_pressura_regular)).build();
            // Any kind of dismissal sets the flag and clears the reference. After that, calls
            // without tryAnyway do nothing until a forced showing resets the flag.
            liveLocTooltip.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    liveTooltipDismissed = true;
                    liveLocTooltip = null;
                }
            });
            liveLocTooltip.show();
            // The flag is cleared after showing, so a forced showing also lets later unforced
            // calls show the tooltip again.
            liveTooltipDismissed = false;
        }
    }

    @Override
    public void showLiveLocIndicator() {
        passengerDetails.showLiveLocationIcon();
    }

    @Override
    public void playPassengerBoardedSound() {
        // Play sound
        SoundUtils.startPlayer(this, "boarded", 1);
    }

    @Override
    public void playRideEndSound() {
        SoundUtils.startPlayer(this, "endofride", 1);
    }

    @Override
    public void hideTooltip() {
        // Dismissing runs the listener set in showLiveLocTooltip, which marks the tooltip as
        // dismissed, so it comes back only when forced.
        if (liveLocTooltip != null && liveLocTooltip.isShowing()) {
            liveLocTooltip.dismiss();
        }
    }

    @Override
    public void showNotifyPassengerForCallMeAlert() {
        // One-button informational dialog that is built and shown on the spot. It is not stored in
        // activeDialog, so checkIsModalVisible never sees it and later dialogs do not dismiss it.
        TaxibeatDialog.Builder builder = new TaxibeatDialog.Builder(ActRide.this)
                .setTitle(getString(R.string.passengerNotAvailableCallBackKey))
                .setTitleContentDescription("noMicFallbackModal")
                .addButton()
                .setStyle(1)
                .setText(getString(R.string.OK))
                .buildButton();
        builder.build().show();
    }

    @Override
    public void hideLiveLocIndicator() {
        passengerDetails.hideLiveLocationIcon();
    }

    @Override
    public void setDestinationMarker(LatLng destination) {
        // Created once and moved afterwards, following the same pattern as
        // setPassengerPickupMarker.
        if (destinationPin == null) {
            destinationPin = new EtaPin(this, map);
            destinationPin.initialize(destination, 0);
        } else {
            destinationPin.setPosition(destination);
        }
    }

    @Override
    public void setBackToBackPickupMarker(LatLng backToBackPickup) {
        // Uses its own pin type for the back to back pickup but keeps the same create-once,
        // move-afterwards pattern.
        if (backToBackPickupPin == null) {
            backToBackPickupPin = new BackToBackPickupPin(this, map);
            backToBackPickupPin.initialize(backToBackPickup, 0);
        } else {
            backToBackPickupPin.setPosition(backToBackPickup);
        }
    }

    @Override
    public void removePassengerMarker() {
        // Removes the pin's underlying marker from the map. Dropping the reference also makes the
        // pickup ETA setters do nothing until a new pin is created.
        if (passengerPickupPin != null) {
            map.removeMarker(passengerPickupPin.getMarker());
            passengerPickupPin = null;
        }
    }

    @Override
    public void removeDestinationMarker() {
        // After this, setEtaDestinationPin and setNoEtaDestinationPin do nothing until
        // setDestinationMarker creates a new pin.
        if (destinationPin != null) {
            map.removeMarker(destinationPin.getMarker());
            destinationPin = null;
        }
    }

    @Override
    public void removeBackToBackPickupPinMarker() {
        if (backToBackPickupPin != null) {
            map.removeMarker(backToBackPickupPin.getMarker());
            backToBackPickupPin = null;
        }
    }

    @Override
    public void setNavigationAddress(String address, Venue venue) {
        navigationBar.setAddress(address, venue);
    }

    @Override
    public void showNavigationEdit() {
        navigationBar.showEditButton();
    }

    @Override
    public void hideNavigationEdit() {
        navigationBar.hideEditButton();
    }

    @Override
    public void minimizeNavigationBar() {
        navigationBar.minimize();
    }

    @Override
    public void maximizeNavigationBar() {
        navigationBar.maximize();
    }

    @Override
    public void changeToNavigationBar() {
        // Switches the header without a transition and recomputes the padding right away, because
        // the visible header decides the map's top padding.
        searchBar.setVisibility(View.GONE);
        navigationBar.setVisibility(View.VISIBLE);
        updateMapPadding();
    }

    @Override
    public void setPassengerRideAvatarForAffiliateHotel() {
        passengerDetails.setAvatarDrawable(R.drawable.hotel_rides, "hotelAvatar");
    }

    @Override
    public void setPassengerRideAvatarUrl(String avatarUrl) {
        passengerDetails.setAvatar(avatarUrl);
    }

    @Override
    public void setPassengerRideTitle(String title) {
        passengerDetails.setTitle(title);
    }

    @Override
    public void setEtaPassengerPickupPin(String etaTime, String etaUnit) {
        // ETA updates are ignored while no pickup pin exists.
        if (passengerPickupPin != null) {
            passengerPickupPin.setEtaPin(etaTime, etaUnit);
        }
    }

    @Override
    public void setNoEtaPassengerPickupPin() {
        if (passengerPickupPin != null) {
            passengerPickupPin.setNormalPin();
        }
    }

    @Override
    public void setEtaDestinationPin(String etaTime, String etaUnit) {
        if (destinationPin != null) {
            destinationPin.setEtaPin(etaTime, etaUnit);
        }
    }

    @Override
    public void setNoEtaDestinationPin() {
        if (destinationPin != null) {
            destinationPin.setNormalPin();
        }
    }

    @Override
    public void setPassengerRideActionIcon(String actionIcon, String iconDescription) {
        passengerDetails.setActionIcon(actionIcon, iconDescription);
    }

    @Override
    public void setPassengerRideActionIconVisibility(boolean visible) {
        if (visible) {
            passengerDetails.showActionIcon();
        } else {
            passengerDetails.hideActionIcon();
        }
    }

    @Override
    public void setSecondPassengerRideActionIconVisibility(boolean visible) {
        if (visible) {
            // GONE frees the icon's space in the itinerary area when it is hidden.
            secondPassengerIcon.setVisibility(View.VISIBLE);
        } else {
            secondPassengerIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPassengerRatingModal(State state, LatLng passengerPos) {
        // The rating view builds its own presenter from the state and the passenger position. The
        // callbacks set in initPassengerRatting show the view before its animation and hide it
        // again together with the won panel.
        passengersRatingView.initPresenter(state, passengerPos, 0);
    }

    @Override
    public void resetActionMenus() {
        // Clears every button, so the presenter can add them again one at a time with
        // addActionMenuButton.
        actionsMenu.removeAllViews();
    }

    @Override
    public void addActionMenuButton(int action) {
        actionsMenu.addButton(action);
    }

    @Override
    public void openActionsMenu() {
        // Opening runs in two phases. First the bottom controls are hidden inside a transition.
        // When it ends, the menu opens, the action icon hides and the dimmed background fades in
        // over 150 ms. Passenger details stay unclickable in between, so a second tap cannot start
        // another run.
        passengerDetails.setClickable(false);

        // Enabling the background at once makes isActionsMenuOpened report true before the opening
        // animation has finished.
        actionsMenuBackground.setEnabled(true);

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);

                actionsMenu.animateOpen();
                setPassengerRideActionIconVisibility(false);

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(actionsMenuBackground, View.ALPHA, 0, 1);
                alphaAnimator.setDuration(150);
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        // The background becomes VISIBLE only when its fade starts from alpha 0.
                        actionsMenuBackground.setVisibility(View.VISIBLE);
                    }
                });
                alphaAnimator.start();

                passengerDetails.setClickable(true);
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        // Each control's current visibility is stored in its view tag before it is hidden.
        // closeActionsMenu casts these tags back to ints to restore the exact earlier
        // visibilities, so it relies on this method having run first.
        actionButton.setTag(actionButton.getVisibility());
        set.setVisibility(actionButton.getId(), View.GONE);

        actionSlideButton.setTag(actionSlideButton.getVisibility());
        set.setVisibility(actionSlideButton.getId(), View.GONE);

        paymentDetails.setTag(paymentDetails.getVisibility());
        set.setVisibility(paymentDetails.getId(), View.GONE);

        discountPanel.setTag(discountPanel.getVisibility());
        set.setVisibility(discountPanel.getId(), View.GONE);

        discountPanelBackground.setTag(discountPanelBackground.getVisibility());
        set.setVisibility(discountPanelBackground.getId(), View.GONE);

        ridePassengerNotify.setTag(ridePassengerNotify.getVisibility());
        set.setVisibility(ridePassengerNotify.getId(), View.GONE);

        // The two panel backgrounds are hidden but keep their layout space. closeActionsMenu sets
        // both to VISIBLE again rather than to a saved value.
        set.setVisibility(passengerDetailsBackground.getId(), View.INVISIBLE);
        set.setVisibility(bottomPanelBackground.getId(), View.INVISIBLE);

        set.setVisibility(discountPanel.getId(), View.GONE);
        set.setVisibility(discountPanelBackground.getId(), View.GONE);

        set.applyTo(ridePanel);
    }

    @Override
    public boolean isActionsMenuOpened() {
        // The menu counts as open while it reports itself open or while its background is still
        // enabled, which covers the time before the opening animation completes.
        return actionsMenu.isOpened() || actionsMenuBackground.isEnabled();
    }

    @Override
    public void setStateOnPassengersDetailsButton(boolean state) {
        passengerDetails.setEnabled(state);
    }

    @Override
    public void closeActionsMenu(boolean actionPerformed) {
        // Closing runs in the reverse order. The menu closes and the background fades out over 150
        // ms, then a transition restores the controls to the visibilities saved in their tags. The
        // presenter is told only when an action was performed, and only after that layout
        // transition has ended.
        passengerDetails.setClickable(false);

        actionsMenuBackground.setEnabled(false);

        actionsMenu.animateClose();
        setPassengerRideActionIconVisibility(true);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(actionsMenuBackground, View.ALPHA, 1, 0);
        alphaAnimator.setDuration(150);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                actionsMenuBackground.setVisibility(View.GONE);

                AutoTransition autoTransition = new AutoTransition();
                autoTransition.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        super.onTransitionEnd(transition);

                        if (actionPerformed) {
                            presenter.onActionsMenuClosed(true);
                        }
                    }
                });
                TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

                ConstraintSet set = new ConstraintSet();
                set.clone(ridePanel);

                set.setVisibility(actionButton.getId(), (int) actionButton.getTag());
                set.setVisibility(ridePassengerNotify.getId(), (int) ridePassengerNotify.getTag());
                set.setVisibility(actionSlideButton.getId(), (int) actionSlideButton.getTag());
                set.setVisibility(paymentDetails.getId(), (int) paymentDetails.getTag());
                set.setVisibility(discountPanel.getId(), (int) discountPanel.getTag());
                set.setVisibility(discountPanelBackground.getId(), (int) discountPanelBackground.getTag());

                set.setVisibility(passengerDetailsBackground.getId(), View.VISIBLE);
                set.setVisibility(bottomPanelBackground.getId(), View.VISIBLE);

                set.applyTo(ridePanel);

                // Passenger details become clickable again only once the fade has finished and the
                // restore has been applied.
                passengerDetails.setClickable(true);
            }
        });
        alphaAnimator.start();
    }

    @Override
    public void setNotifyCountDownTime(long notifyTime, long countDownTime, String eta, boolean showVenueNotify) {
        // The notify mode is chosen from the end time notifyTime + countDownTime compared with the
        // current clock, before the countdown starts. For example, notifyTime 1000 and
        // countDownTime 300000 give an end of 301000, which is checked against currentTimeMillis.
        ridePassengerNotify.calculateAndSetNotifyMode(notifyTime + countDownTime, eta, System.currentTimeMillis(), showVenueNotify);
        ridePassengerNotify.starCountdownTimer(notifyTime, countDownTime, eta, showVenueNotify);
    }

    @Override
    public void cancelNotifyTimer() {
        ridePassengerNotify.stopCountDownTimer();
    }


    @Override
    public void showNotifyPanel() {
        // The slide button is reset and relabelled for boarding before the transition, so it
        // appears in its start state. The plain action button gives way to it, and the map padding
        // is refreshed when the transition ends because the visible panels have changed.
        actionSlideButton.reset(0);
        actionSlideButton.setText(getString(R.string.boardPassengerKey));
        actionSlideButton.setBackgroundResource(R.drawable.green_button_bg);
        actionSlideButton.setContentDescription("boardPassengerSlider");

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                updateMapPadding();
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        set.setVisibility(navigationBar.getId(), View.VISIBLE);
        set.setVisibility(navigationBarShadow.getId(), View.VISIBLE);
        set.setVisibility(passengerNotes.getId(), View.GONE);
        set.setVisibility(passengerDetails.getId(), View.VISIBLE);
        set.setVisibility(passengerDetailsBackground.getId(), View.VISIBLE);
        set.setVisibility(bottomPanelBackground.getId(), View.VISIBLE);
        set.setVisibility(itineraryButton.getId(), View.VISIBLE);

        set.setVisibility(ridePassengerNotify.getId(), View.VISIBLE);
        set.setVisibility(actionButton.getId(), View.GONE);
        set.setVisibility(actionSlideButton.getId(), View.VISIBLE);

        set.applyTo(ridePanel);
    }

    @Override
    public void showPreNotifyMessage() {
        // Only the notify panel is revealed here; every other view keeps its current visibility.
        ridePassengerNotify.setMode(0, "5");
        ridePassengerNotify.setTitle(getString(R.string.passengerNotifiedCloseKey));

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                updateMapPadding();
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        set.setVisibility(ridePassengerNotify.getId(), View.VISIBLE);

        set.applyTo(ridePanel);
    }

    @Override
    public void setEndRideActionButton() {
        // Restyles the action button in green. restoreViewsInCaseOfBackToBackRide later switches
        // it to the orange notify style.
        actionButton.setText(R.string.endRideKey);
        actionButton.setContentDescription("endRideBtn");
        actionButton.setTextColor(ContextCompat.getColor(this, R.color.green_button_text_color));
        actionButton.setBackgroundResource(R.drawable.green_button_bg);
    }

    @Override
    public void setEnterFareActionButton() {
        actionButton.setText(R.string.rideFareKey);
        actionButton.setContentDescription("enterFareBtn");
        actionButton.setTextColor(ContextCompat.getColor(this, R.color.green_button_text_color));
        actionButton.setBackgroundResource(R.drawable.green_button_bg);
    }

    @Override
    public void showEnroutePanel(boolean showAddress, boolean showNotify) {
        // showAddress shows exactly one of the navigation bar and the search bar, and showNotify
        // decides whether the action button shows. The notify panel, slide button and fare
        // breakdown are hidden, and the passenger details get a bottom margin that showFarePanel
        // later sets to 0.
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                updateMapPadding();
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        if (showAddress) {
            set.setVisibility(navigationBar.getId(), View.VISIBLE);
            set.setVisibility(searchBar.getId(), View.GONE);
        } else {
            set.setVisibility(searchBar.getId(), View.VISIBLE);
            set.setVisibility(navigationBar.getId(), View.GONE);
        }

        set.setVisibility(backButton.getId(), View.GONE);
        set.setVisibility(navigationBarShadow.getId(), View.VISIBLE);

        set.setVisibility(passengerNotes.getId(), View.GONE);
        set.setVisibility(passengerDetails.getId(), View.VISIBLE);
        set.setVisibility(passengerDetailsBackground.getId(), View.VISIBLE);
        set.setVisibility(bottomPanelBackground.getId(), View.VISIBLE);
        set.setVisibility(itineraryButton.getId(), View.VISIBLE);

        set.setVisibility(ridePassengerNotify.getId(), View.GONE);
        set.setVisibility(actionSlideButton.getId(), View.GONE);
        set.setVisibility(paymentDetails.getId(), View.VISIBLE);
        set.setVisibility(fareDetails.getId(), View.GONE);
        if (showNotify) {
            set.setVisibility(actionButton.getId(), View.VISIBLE);
        } else {
            set.setVisibility(actionButton.getId(), View.GONE);
        }

        set.setMargin(passengerDetails.getId(), ConstraintSet.BOTTOM, getResources().getDimensionPixelSize(R.dimen.ride_passenger_details_margin_lr));

        set.applyTo(ridePanel);
    }

    @Override
    public void hideActionButton() {
        // The padding is refreshed after the transition, so the map area follows the shorter
        // bottom panel.
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                updateMapPadding();
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        set.setVisibility(actionButton.getId(), View.GONE);

        set.applyTo(ridePanel);
    }

    @Override
    public void showActionButton() {
        // Mirrors hideActionButton; the padding again follows the taller bottom panel once the
        // transition ends.
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                updateMapPadding();
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        set.setVisibility(actionButton.getId(), View.VISIBLE);

        set.applyTo(ridePanel);
    }

    @Override
    public void setPaymentMeanCash() {
        paymentDetails.setPaymentMeanCash();
    }

    @Override
    public void setPaymentMeanCard() {
        paymentDetails.setPaymentMeanCard();
    }

    @Override
    public void setPaymentFareText(String fare, boolean tolls, boolean discount) {
        paymentDetails.setFareText(fare, tolls, discount);
    }

    @Override
    public void setTollsDisclaimerVisibility(boolean visible) {
        paymentDetails.setDisclaimerVisibility(visible);
    }

    @Override
    public void setPaymentFareColorDisabled() {
        paymentDetails.setFareColorDisabled();
    }

    @Override
    public void setPaymentFareColorNormal() {
        paymentDetails.setFareColorNormal();
    }

    @Override
    public void showDiscountPanel() {
        // Shown directly, without a transition. openActionsMenu and showFarePanel hide both views
        // again.
        discountPanel.setVisibility(View.VISIBLE);
        discountPanelBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDiscountLabel(String labelTranslationKey) {
        discountTitle.setText(labelTranslationKey);
    }

    @Override
    public void setDiscountFare(String discountAmount) {
        this.discountAmount.setText(discountAmount);
        // The amount is shown in the bold text font. setDiscountWarning switches the same view to
        // a different font resource.
        this.discountAmount.setTypeface(R.font.gt_pressura_bold);
    }

    @Override
    public void setDiscountWarning() {
        // Replaces the amount with a one-character text in another font resource. setDiscountFare
        // switches the font back when a real amount is set.
        discountAmount.setText("p");
        discountAmount.setTypeface(R.font.taxibeat);
    }

    @Override
    public void setFare(String fare) {
        fareDetails.setFare(fare);
    }

    @Override
    public void setDiscount(String discount) {
        fareDetails.setDiscount(discount);
    }

    @Override
    public void setTolls(String tollsTag, String tolls) {
        fareDetails.setTolls(tollsTag, tolls);
    }

    @Override
    public void setTolls(String tollsTag, String tolls, String priceTag) {
        fareDetails.setTolls(tollsTag, tolls, priceTag);
    }

    @Override
    public void setTollsInfoVisibility(boolean visibility) {
        if (visibility) {
            // The click listener is created only when the info is shown and forwards taps to
            // onTollsFareInfoClicked. Hiding the info goes through the fare details view without a
            // listener.
            fareDetails.showTollsInfo(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    presenter.onTollsFareInfoClicked();
                }
            });
        } else {
            fareDetails.hideTollsInfo();
        }
    }

    @Override
    public void setBreakdownVisibility(boolean showFare, boolean showDiscount, boolean showTolls) {
        // Each breakdown line is toggled on its own, so any mix of fare, discount and tolls can be
        // shown.
        fareDetails.setFareVisibility(showFare);
        fareDetails.setDiscountVisibility(showDiscount);
        fareDetails.setTollsVisibility(showTolls);
    }

    @Override
    public void setTotalFare(String fare) {
        fareDetails.setTotalFare(fare);
    }

    @Override
    public void setFarePaymentMeanCash() {
        fareDetails.setFarePaymentCash();
    }

    @Override
    public void setFarePaymentMeanCredit() {
        fareDetails.setFarePaymentCredit();
    }

    @Override
    public void setFarePaymentMeanDescription(String text) {
        fareDetails.setFareDescription(text);
    }

    @Override
    public void showFarePanel() {
        // Final fare layout. The header bars give way to the back button, and the slide button is
        // relabelled for completing the trip. The payment and discount panels are replaced by the
        // fare breakdown, and the passenger details bottom margin drops to 0.
        actionSlideButton.reset(0);
        actionSlideButton.setText(getString(R.string.completeTripKey));
        actionSlideButton.setBackgroundResource(R.drawable.green_button_bg);

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                updateMapPadding();
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        set.setVisibility(navigationBar.getId(), View.GONE);
        set.setVisibility(searchBar.getId(), View.GONE);
        set.setVisibility(navigationBarShadow.getId(), View.GONE);
        set.setVisibility(backButton.getId(), View.VISIBLE);

        set.setVisibility(passengerDetails.getId(), View.VISIBLE);
        set.setVisibility(bottomPanelBackground.getId(), View.VISIBLE);
        set.setVisibility(passengerDetailsBackground.getId(), View.VISIBLE);
        set.setVisibility(itineraryButton.getId(), View.VISIBLE);
        set.setVisibility(actionSlideButton.getId(), View.VISIBLE);
        set.setVisibility(actionButton.getId(), View.GONE);

        set.setVisibility(ridePassengerNotify.getId(), View.GONE);
        set.setVisibility(paymentDetails.getId(), View.GONE);
        set.setVisibility(discountPanel.getId(), View.GONE);
        set.setVisibility(discountPanelBackground.getId(), View.GONE);
        set.setVisibility(fareDetails.getId(), View.VISIBLE);

        set.setMargin(passengerDetails.getId(), ConstraintSet.BOTTOM, 0);

        set.applyTo(ridePanel);
    }

    @Override
    public void showCallBeatDialog(String phoneNumber) {
        checkIsModalVisible(true); // Dismiss any visible dialog to show this one
        // Non-cancelable dialog. The first button vibrates with success feedback and passes the
        // number to the presenter's confirm callback. The second button carries no listener of its
        // own.
        activeDialog = new TaxibeatDialog.Builder(this).setTitle(getResources().getString(R.string.contactTaxibeatMessageKey) + "\n( " + phoneNumber + " )").setCanCancel(false).addButton().setText(getResources().getString(R.string.actaccount_callus_button)).setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                SoundUtils.startVibrator(ActRide.this, Values.HAPTIC_FEEDBACK_SUCCESS);
                presenter.onCallBeatConfirmed(phoneNumber);
            }
        }).setStyle(2).buildButton().addButton().setText(getResources().getString(R.string.cancel)).setStyle(1).buildButton().build();
        activeDialog.show();
    }

    /**** Function to check if our modal is visible and eventually, can be hidden ****/
    private boolean checkIsModalVisible(boolean hide) {
        // Returns whether the tracked dialog was showing before any dismissal, so with hide set to
        // true the result still reports the dialog that was just closed. A dialog dismissed some
        // other way leaves activeDialog set but makes this return false.
        boolean modalActive = activeDialog != null && activeDialog.isShowing();

        if (modalActive && hide) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        return modalActive;
    }

    @Override
    public void showCallBeatNoServiceDialog(String phoneNumber) {
        checkIsModalVisible(true); // Dismiss any visible dialog to show this one
        // Same title as the dialog above, but its only button carries no click listener, so
        // nothing is forwarded to the presenter.
        activeDialog = new TaxibeatDialog.Builder(this).setTitle(getResources().getString(R.string.contactTaxibeatMessageKey) + "\n( " + phoneNumber + " )").setCanCancel(false).addButton().setText(getResources().getString(R.string.actaccount_callus_button)).setStyle(1).buildButton().build();
        activeDialog.show();
    }

    @Override
    public void showCallPassengerDialog(State state) {
        checkIsModalVisible(true); // Dismiss any visible dialog to show this one
        // The number in the title comes from the state's customer, and the confirm button passes
        // the whole state to the presenter.
        activeDialog = new TaxibeatDialog.Builder(this).setTitle(getResources().getString(R.string.callPassengerMessageKey) + "\n( " + state.getCustomer().getPhone() + " )").setCanCancel(false).addButton().setText(getResources().getString(R.string.callPassengerKey)).setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                SoundUtils.startVibrator(getScreenContext(), Values.HAPTIC_FEEDBACK_SUCCESS);
                presenter.onCallPassengerConfirmed(state);
            }
        }).setStyle(2).buildButton().addButton().setText(getResources().getString(R.string.cancel)).setStyle(1).buildButton().build();
        activeDialog.show();
    }

    @Override
    public void showCallPassengerNoServiceDialog(String phoneNumber) {
        checkIsModalVisible(true); // Dismiss any visible dialog to show this one
        activeDialog = new TaxibeatDialog.Builder(this).setTitle(getResources().getString(R.string.callPassengerMessageKey) + "\n( " + phoneNumber + " )").setCanCancel(false).addButton().setText(getResources().getString(R.string.callPassengerKey)).setStyle(2).buildButton().addButton().setText(getResources().getString(R.string.cancel)).setStyle(1).buildButton().build();
        activeDialog.show();
    }

    @Override
    public void showToast(String title, String message) {
        CenterToast.makeText(this, title, message, CenterToast.LENGTH_SHORT).show();
    }

    @Override
    public void showNavigationAppsAlert(ArrayList<ExternalApp> apps, LatLng start, LatLng destination, boolean forceRefresh) {
        checkIsModalVisible(true); // Dismiss any visible dialog to show this one
        // The navigation app chooser is also a tracked modal, so opening it replaces any open
        // tracked dialog.
        activeDialog = new NavigationAppsDialog(this, apps, start, destination, forceRefresh);
        activeDialog.show();
    }

    @Override
    public void showDestinationChangedDialog(String destination, String amount, boolean isB2bRide) {
        checkIsModalVisible(true); // Dismiss any visible dialog to show this one
        // The address is drawn into a bitmap by createDestinationChangedImage and used as the
        // dialog image. The message depends on whether a new fare amount is known; with null it is
        // the back to back cancellation text or nothing. Both buttons stop the sound from
        // playDestinationChangedSound, and only the second also starts navigation.
        activeDialog = new TaxibeatDialog.Builder(this)
                .setTitle(getResources().getString(R.string.changedDestinationAlertTitleKey))
                .setTitleGravity(1)
                .setContentDescription("changeDestinationModal")
                .setImage(createDestinationChangedImage(destination))
                .setMessage(amount == null ? getChangeDestinationStringWithoutFare(isB2bRide) : getChangeDestinationStringWithFare(amount, isB2bRide))
                .setMessageColor(ContextCompat.getColor(this, R.color.navy100))
                .addButton()
                .setText(getResources().getString(R.string.OK))
                .setStyle(1)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        SoundUtils.hapticFeedbackVibrator(getScreenContext());
                        stopMediaPlayer();
                    }
                })
                .buildButton()
                .addButton()
                .setText(getResources().getString(R.string.navigateKey))
                .setStyle(2)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        SoundUtils.hapticFeedbackVibrator(getScreenContext());
                        stopMediaPlayer();
                        presenter.onNavigationClicked();
                    }
                })
                .buildButton()
                .build();
        activeDialog.show();
    }

    @Override
    public void showTollsAnalysisDialog(Receipt receipt) {
        checkIsModalVisible(true); // Dismiss any visible dialog to show this one
        activeDialog = new TollsAnalysisDialog(this, receipt);
        activeDialog.show();
    }

    @Override
    public void openSearchAddress(LatLng userLocation, boolean isDestination) {
        if (isDestination) {
            // Both branches open the address picker with request code 1, whose result
            // onActivityResult forwards as a destination added by the driver.
            Navigator.getInstance().navigateToPickAddress(this, 1, userLocation);
        } else {
            Navigator.getInstance().navigateToPickAddress(this, 1, userLocation);
        }
    }

    @Override
    public void openItinerary(States states) {
        // The itinerary button is passed to the navigator together with request code 3, under
        // which onActivityResult reads the itinerary outcome.
        Navigator.getInstance().navigateToItinerary(this, states, 3, itineraryButton);
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void setPassengerNotes(String note) {
        passengerNotes.setText(note);
    }

    @Override
    public void showWonPanel(boolean showNotes, boolean showNotify) {
        // Builds one AnimatorSet in which all animators play together but start at their own
        // delays. The dim background and the won panel fade in over 250 ms at once, and the ride
        // panels follow after 1000 ms. Each animator makes its view VISIBLE as it starts, so the
        // view fades up from alpha 0.
        List<Animator> showWonPanelAnimations = new ArrayList<>();

        ObjectAnimator rideBackgroundAnimator = ObjectAnimator.ofFloat(rideBackground, View.ALPHA, 0, 1);
        rideBackgroundAnimator.setDuration(250);
        rideBackgroundAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rideBackgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rideBackground.setVisibility(View.VISIBLE);
            }
        });
        showWonPanelAnimations.add(rideBackgroundAnimator);

        ObjectAnimator wonPanelAnimator = ObjectAnimator.ofFloat(wonPanel, View.ALPHA, 0, 1);
        wonPanelAnimator.setDuration(250);
        wonPanelAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        wonPanelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                wonPanel.setVisibility(View.VISIBLE);
            }
        });
        showWonPanelAnimations.add(wonPanelAnimator);

        ObjectAnimator navigationBarAnimator = ObjectAnimator.ofFloat(navigationBar, View.ALPHA, 0, 1);
        navigationBarAnimator.setStartDelay(1000);
        navigationBarAnimator.setDuration(250);
        navigationBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        navigationBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                navigationBar.setVisibility(View.VISIBLE);
            }
        });
        showWonPanelAnimations.add(navigationBarAnimator);

        ObjectAnimator navigationBarShadowAnimator = ObjectAnimator.ofFloat(navigationBarShadow, View.ALPHA, 0, 1);
        navigationBarShadowAnimator.setStartDelay(1000);
        navigationBarShadowAnimator.setDuration(250);
        navigationBarShadowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        navigationBarShadowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                navigationBarShadow.setVisibility(View.VISIBLE);
            }
        });
        showWonPanelAnimations.add(navigationBarShadowAnimator);

        ObjectAnimator passengerNotesAnimator = ObjectAnimator.ofFloat(passengerNotes, View.ALPHA, 0, 1);
        passengerNotesAnimator.setStartDelay(1000);
        passengerNotesAnimator.setDuration(250);
        passengerNotesAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        passengerNotesAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                passengerNotes.setVisibility(View.VISIBLE);
            }
        });
        // Notes fade in only when asked for. The animator is built either way but left out of the
        // set otherwise.
        if (showNotes) {
            showWonPanelAnimations.add(passengerNotesAnimator);
        }

        ObjectAnimator passengerDetailsAnimator = ObjectAnimator.ofFloat(passengerDetails, View.ALPHA, 0, 1);
        passengerDetailsAnimator.setStartDelay(1000);
        passengerDetailsAnimator.setDuration(250);
        passengerDetailsAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        passengerDetailsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                passengerDetails.setVisibility(View.VISIBLE);
            }
        });
        showWonPanelAnimations.add(passengerDetailsAnimator);

        ObjectAnimator itineraryButtonAnimator = ObjectAnimator.ofFloat(itineraryButton, View.ALPHA, 0, 1);
        itineraryButtonAnimator.setStartDelay(1000);
        itineraryButtonAnimator.setDuration(250);
        itineraryButtonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        itineraryButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                itineraryButton.setVisibility(View.VISIBLE);
            }
        });
        showWonPanelAnimations.add(itineraryButtonAnimator);

        ObjectAnimator passengerDetailsBackgroundAnimator = ObjectAnimator.ofFloat(passengerDetailsBackground, View.ALPHA, 0, 1);
        passengerDetailsBackgroundAnimator.setStartDelay(1000);
        passengerDetailsBackgroundAnimator.setDuration(250);
        passengerDetailsBackgroundAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // These two backgrounds get no visibility listener. Their visibility is set when the whole
        // set ends, and only in the branch without the rating view.
        showWonPanelAnimations.add(passengerDetailsBackgroundAnimator);

        ObjectAnimator bottomPanelBackgroundAnimator = ObjectAnimator.ofFloat(bottomPanelBackground, View.ALPHA, 0, 1);
        bottomPanelBackgroundAnimator.setStartDelay(1000);
        bottomPanelBackgroundAnimator.setDuration(250);
        bottomPanelBackgroundAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showWonPanelAnimations.add(bottomPanelBackgroundAnimator);

        ObjectAnimator actionButtonAnimator = ObjectAnimator.ofFloat(actionButton, View.ALPHA, 0, 1);
        actionButtonAnimator.setStartDelay(1000);
        actionButtonAnimator.setDuration(250);
        actionButtonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        actionButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                actionButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateMapPadding();
            }
        });
        // The action button fades in only when showNotify is true. Its end listener is the one
        // that refreshes the map padding, so without it this method does not update the padding.
        if (showNotify) {
            showWonPanelAnimations.add(actionButtonAnimator);
        }

        // Animated only when the layout contains the ride details background.
        if (rideDetailsBackground != null) {
            ObjectAnimator rideDetailsBackgroundAnimator = ObjectAnimator.ofFloat(rideDetailsBackground, View.ALPHA, 0, 1);
            rideDetailsBackgroundAnimator.setStartDelay(1000);
            rideDetailsBackgroundAnimator.setDuration(250);
            rideDetailsBackgroundAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rideDetailsBackgroundAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    rideDetailsBackground.setVisibility(View.VISIBLE);
                }
            });
            showWonPanelAnimations.add(rideDetailsBackgroundAnimator);
        }

        AnimatorSet set = new AnimatorSet();
        // With no rating view up, the hide animators are added with a 3000 ms delay and a 1000 ms
        // fade, so the won panel stays about 3 s and is gone after about 4 s. With the rating view
        // up, the panel stays until hideWonPanelAfterRatingScreen runs from the rating callbacks.
        if (!passengersRatingView.isRatingVisible()) {
            List<Animator> hideWonPanelAnimations = hideWonPanelAnimations(3000, 1000);
            showWonPanelAnimations.addAll(hideWonPanelAnimations);

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bottomPanelBackground.setVisibility(View.VISIBLE);
                    passengerDetailsBackground.setVisibility(View.VISIBLE);
                }
            });
        }

        set.playTogether(showWonPanelAnimations);
        // Added after playTogether, this listener tells the presenter when the last animator in
        // the set has finished, whether or not the hide animators were included.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                presenter.wonPanelDismissed();
            }
        });
        set.start();
    }

    @Override
    public boolean isWonPanelVisible() {
        // Either view counts, because both become GONE only at the end of the hide animators.
        return rideBackground.getVisibility() == View.VISIBLE || wonPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideWonPanel() {
        // Immediate hide with no delay and a 300 ms fade. Unlike the other two hide paths, it does
        // not make the panel backgrounds visible again.
        AnimatorSet set = new AnimatorSet();

        List<Animator> hideWonPanelAnimations = hideWonPanelAnimations(0, 300);
        set.playTogether(hideWonPanelAnimations);

        set.start();
    }

    private void hideWonPanelAfterRatingScreen() {
        // Runs when the rating view clears. The won panel stays another 3000 ms and fades over 300
        // ms, then both panel backgrounds become VISIBLE.
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomPanelBackground.setVisibility(View.VISIBLE);
                passengerDetailsBackground.setVisibility(View.VISIBLE);
            }
        });

        List<Animator> hideWonPanelAnimations = hideWonPanelAnimations(3000, 300);
        set.playTogether(hideWonPanelAnimations);

        set.start();
    }

    /**
     * Builds fade-out animators for the dim background and the won panel with the given delay and
     * duration. Each sets its view GONE when it ends; the caller adds them to a set and starts it.
     */
    private List<Animator> hideWonPanelAnimations(long delay, long animationDuration) {

        List<Animator> hideWonPanelAnimations = new ArrayList<>();

        ObjectAnimator rideBackgroundAnimator = ObjectAnimator.ofFloat(rideBackground, View.ALPHA, 1, 0);
        rideBackgroundAnimator.setDuration(animationDuration);
        rideBackgroundAnimator.setStartDelay(delay);
        rideBackgroundAnimator.setInterpolator(new AccelerateInterpolator());
        rideBackgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rideBackground.setVisibility(View.GONE);
            }
        });
        hideWonPanelAnimations.add(rideBackgroundAnimator);

        ObjectAnimator wonPanelAnimator = ObjectAnimator.ofFloat(wonPanel, View.ALPHA, 1, 0);
        wonPanelAnimator.setDuration(animationDuration);
        wonPanelAnimator.setStartDelay(delay);
        wonPanelAnimator.setInterpolator(new AccelerateInterpolator());
        wonPanelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                wonPanel.setVisibility(View.GONE);
            }
        });
        hideWonPanelAnimations.add(wonPanelAnimator);

        return hideWonPanelAnimations;
    }

    @Override
    public void restoreViewsInCaseOfBackToBackRide() {
        // Prepares the panel for the next ride of a back to back pair. It hides the panel
        // backgrounds, resets the second avatar to the placeholder and restyles the action button
        // as the orange notify button. Then it removes any fare, payment, loading, slide or
        // discount view that is not already GONE, without a transition.
        passengerDetailsBackground.setVisibility(View.GONE);
        bottomPanelBackground.setVisibility(View.GONE);
        secondPassengerIcon.setImage(getResources().getDrawable(R.drawable.passenger_avatar_circle_placeholder));

        actionButton.setBackground(getResources().getDrawable(R.drawable.orange_button_bg));
        actionButton.setText(getResources().getString(R.string.notifyButtonKey));
        actionButton.setTextColor(getResources().getColor(R.color.orange_button_text_color));

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        // visibilityCheck with VISIBLE and INVISIBLE matches every view that is not GONE.
        if (visibilityCheck(fareDetails, View.VISIBLE, View.INVISIBLE)) {
            set.setVisibility(fareDetails.getId(), View.GONE);
        }
        if (visibilityCheck(paymentDetails, View.VISIBLE, View.INVISIBLE)) {
            set.setVisibility(paymentDetails.getId(), View.GONE);
        }
        if (visibilityCheck(loadingPanel, View.VISIBLE, View.INVISIBLE)) {
            set.setVisibility(loadingPanel.getId(), View.GONE);
        }

        if (visibilityCheck(actionSlideButton, View.VISIBLE, View.INVISIBLE)) {
            set.setVisibility(actionSlideButton.getId(), View.GONE);
        }

        if (visibilityCheck(discountPanel, View.VISIBLE, View.INVISIBLE)) {
            set.setVisibility(discountPanel.getId(), View.GONE);
        }
        // The passenger details get an 8 dp bottom margin, converted to pixels for the screen
        // density.
        set.setMargin(passengerDetails.getId(), ConstraintSet.BOTTOM, ViewUtils.dpToPx(getResources(), 8));
        set.applyTo(ridePanel);
    }

    @Override
    public void showTowardsPanel(boolean showNotes, boolean showNotify) {
        // Only turns views on. Nothing is hidden, notes and the action button are touched only
        // when asked for, and the set is applied without a transition or padding refresh.
        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);
        set.setVisibility(navigationBar.getId(), View.VISIBLE);
        set.setVisibility(navigationBarShadow.getId(), View.VISIBLE);

        if (showNotes) {
            set.setVisibility(passengerNotes.getId(), View.VISIBLE);
        }
        set.setVisibility(passengerDetails.getId(), View.VISIBLE);
        set.setVisibility(itineraryButton.getId(), View.VISIBLE);
        set.setVisibility(passengerDetailsBackground.getId(), View.VISIBLE);
        set.setVisibility(bottomPanelBackground.getId(), View.VISIBLE);
        if (rideDetailsBackground != null) {
            set.setVisibility(rideDetailsBackground.getId(), View.VISIBLE);
        }

        if (showNotify) {
            set.setVisibility(actionButton.getId(), View.VISIBLE);
        }

        set.applyTo(ridePanel);
    }

    @Override
    public void showNotifyButton() {
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                updateMapPadding();
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(ridePanel);

        constraintSet.setVisibility(actionButton.getId(), View.VISIBLE);

        constraintSet.applyTo(ridePanel);
    }


    @Override
    public boolean isNotifyButtonVisible() {
        // NO_SECOND_OPTION turns this into a plain VISIBLE check, so INVISIBLE and GONE both count
        // as hidden.
        return visibilityCheck(actionButton, View.VISIBLE, NO_SECOND_OPTION);
    }

    private void initMap() {
        // Runs on every initializeViews, so a new map wrapper and a new listener are set up each
        // time. Readiness reaches the presenter in two callbacks, and the UI one also enables
        // marker refits in setMapPadding.
        map = TaxibeatMap.init(this, R.id.mapFragment);

        if (nightModeDelegate != null) {
            map.setShouldShowBuildings(!nightModeDelegate.isNightModeNowActive()); // Show buildings on day mode and hide them on night mode
        }

        map.addListener(new MapListenerAdapter() {
            @Override
            public void onMapReady() {
                super.onMapReady();
                presenter.mapReady();
            }

            @Override
            public void onMapUILoaded() {
                super.onMapUILoaded();
                mapUIReady = true;
                presenter.mapUIReady();
            }

            @Override
            public void onMoveStart(boolean wasGesture) {
                super.onMoveStart(wasGesture);
                // Only camera moves started by a gesture are reported as the user scrolling the
                // map.
                if (wasGesture) {
                    presenter.onUserScrolledMap();
                }
            }
        });
    }

    private void initPassengerRatting() {
        passengersRatingView = findViewById(R.id.passengersRatingView);
        // The rating view's callbacks control its visibility. It is shown before its animation
        // and, when it clears, hidden while the won panel starts its delayed fade.
        passengersRatingView.setPassengerRatingCallbacks(new PassengerRating.PassengerRatingCallbacks() {
            @Override
            public void clearPreviousState() {
                passengersRatingView.setVisibility(View.GONE);
                hideWonPanelAfterRatingScreen();
            }

            @Override
            public void beforeAnimationActions() {
                passengersRatingView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initWonPanel() {
        // ridePanel is looked up here, so this must run before any method that edits the
        // ConstraintSet.
        statusBarSpacer = findViewById(R.id.statusBarSpacer);
        ridePanel = findViewById(R.id.ridePanel);
        rideBackground = findViewById(R.id.rideBackground);
        wonPanel = findViewById(R.id.wonPanel);
        rideDetailsBackground = findViewById(R.id.rideDetailsBackground);
    }

    private void initNavigation() {
        backButton = findViewById(R.id.backButton);
        // The on-screen back button takes the same route as the system back press, but without the
        // null check done in onBackPressed.
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.backPressed();
            }
        });

        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setListener(new RideNavigationBar.Callbacks() {
            @Override
            public void onEditClicked() {
                presenter.onSearchClicked();
            }

            @Override
            public void onNavigationClicked() {
                presenter.onNavigationClicked();
            }
        });

        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.onSearchClicked();
            }
        });
        navigationBarShadow = findViewById(R.id.navigationBarShadow);

        passengerNotes = findViewById(R.id.passengerNotes);
        locationButton = findViewById(R.id.locationButton);
        locationButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.onLocationButtonClicked();
            }
        });

        safetyButton = findViewById(R.id.safetyButton);
        // Unlike the other buttons here, this one uses a plain View.OnClickListener rather than
        // OnSingleClickListener.
        safetyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSafetyButtonClicked();
            }
        });
    }

    @Override
    public void initPassengerCancelAnimations() {
        // Entry point for a cancelled second passenger. It plays the error vibration and sound and
        // sets cancel mode, then runs the same shrink transition as the won case. That
        // transition's end reads the mode to pick the texts and colors.
        playPassengerCancelNotificationForB2BRide();
        setBackToBackAnimationMode(VIEW_WITH_A_CANCEL_TEXT);
        initPassengerDetailsAndItineraryBtnAnimations();
    }

    @Override
    public void setSecondsPassengerAvatar(String avatar) {
        secondPassengerIcon.setCircleImage(avatar);
    }

    @Override
    public void setSecondsPassengerDefaultAvatar() {
        secondPassengerIcon.setImage(getResources().getDrawable(R.drawable.passenger_avatar_circle_placeholder));
    }

    private void initActionsMenu() {
        // Disabled at start, because isActionsMenuOpened also reads the enabled flag.
        actionsMenuBackground = findViewById(R.id.actionsMenuBackground);
        actionsMenuBackground.setEnabled(false);
        actionsMenu = findViewById(R.id.rideActionsMenu);
        actionsMenu.setListener(new RideActionsMenu.Callbacks() {
            @Override
            public void onButtonClicked(int action) {
                presenter.onActionMenuItemClickedWithCurrentState(action);
            }
        });
    }

    private void initBottomPanel() {
        passengerDetailsBackground = findViewById(R.id.passengerDetailsBackground);
        bottomPanelBackground = findViewById(R.id.bottomPanelBackground);
        passengerDetails = findViewById(R.id.ridePassengerDetails);
        passengerDetails.setListener(new RidePassengerDetails.Callbacks() {
            @Override
            public void onActionClicked() {
                presenter.onPassengerDetailsClicked();
            }

            @Override
            public void onLiveLocationClicked() {
                presenter.onLiveLocIconClicked();
            }
        });

        itineraryButton = findViewById(R.id.itineraryButton);

        backTobackRequestAnimHelper = findViewById(R.id.backTobackRequestAnimHelper);
        // One listener serves both the itinerary button and the helper frame. Besides opening the
        // itinerary, it cuts any running back to back blink short.
        itineraryButtonClickedClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.onItineraryButtonClicked();
                interruptAnimationsAndStartViewRestoration();
            }
        };
        backTobackRequestAnimHelper.setOnClickListener(itineraryButtonClickedClickListener);
        itineraryButton.setOnClickListener(itineraryButtonClickedClickListener);

        ridePassengerNotify = findViewById(R.id.ridePassengerNotify);
        ridePassengerNotify.setListener(new RidePassengerNotify.Callbacks() {
            @Override
            public void onCancelRideClicked() {
                presenter.onCancelRideRequested();
            }

            @Override
            public void onEnteredIExpired() {
                // The presenter learns of the expiry only when this transition ends. The set is
                // applied exactly as cloned.
                AutoTransition autoTransition = new AutoTransition();
                autoTransition.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        super.onTransitionEnd(transition);
                        presenter.onNotifyExpired();
                    }
                });
                TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

                ConstraintSet set = new ConstraintSet();
                set.clone(ridePanel);

                set.applyTo(ridePanel);
            }
        });
        paymentDetails = findViewById(R.id.ridePaymentDetails);
        fareDetails = findViewById(R.id.rideFareDetails);
        discountPanelBackground = findViewById(R.id.discountPanelBackground);
        discountPanel = findViewById(R.id.discountPanel);
        discountTitle = findViewById(R.id.discountTitle);
        discountAmount = findViewById(R.id.discountAmount);

        actionSlideButton = findViewById(R.id.actionSlideButton);
        // Only completion is acted on; starting or cancelling a slide does nothing here.
        actionSlideButton.setInteractionListener(new SlideToConfirmButton.OnInteractionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                presenter.onSlideButtonCompleted();
            }
        });

        actionButton = findViewById(R.id.actionButton);
        actionButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.onActionButtonClicked();
            }
        });

        loadingPanel = findViewById(R.id.loadingPanel);
        rotateLoading = findViewById(R.id.rotateLoading);
        clickInterceptor = findViewById(R.id.clickInterceptor);

        backToBackRideWon = findViewById(R.id.backToBackRideWon);
        secondPassengerIcon = findViewById(R.id.secondPassengerIcon);
        itineraryIcon = findViewById(R.id.itineraryIcon);
    }

    /**
     * Top and bottom are set separately, each once its view has been measured, and each keeps the
     * other three sides from the map's current padding. The bottom padding is the parent's height
     * minus the top of the bottom view. For example, a parent 2000 px tall with the details panel
     * starting at 1500 px gives 500 px.
     */
    private void setMapPaddingConstraintsVertical(final View topView, final View bottomView) {
        ViewUtils.onViewMeasureListener(topView, new ViewUtils.OnViewMeasureListener() {
            @Override
            public void onViewMeasured(View top) {
                Rect currentMapPadding = map.getMapPadding();
                setMapPadding(currentMapPadding.left, topView.getBottom(), currentMapPadding.right, currentMapPadding.bottom);
            }
        });

        ViewUtils.onViewMeasureListener(bottomView, new ViewUtils.OnViewMeasureListener() {
            @Override
            public void onViewMeasured(View bottom) {
                Rect currentMapPadding = map.getMapPadding();
                View parentView = (View) bottomView.getParent();
                setMapPadding(currentMapPadding.left, currentMapPadding.top, currentMapPadding.right, parentView.getMeasuredHeight() - bottomView.getTop());
            }
        });
    }

    /**
     * The padding is always applied. Markers are refit only when it actually changed and the map
     * UI has loaded, so repeated calls with equal values cause no refits.
     */
    private void setMapPadding(int left, int top, int right, int bottom) {
        Rect setMapPadding = new Rect(left, top, right, bottom);
        Rect currentMapPadding = map.getMapPadding();

        map.setPadding(left, top, right, bottom);
        if (!currentMapPadding.equals(setMapPadding)) { // If we're actually modifying the padding area, then animate the markers
            if (mapUIReady) {
                animateFitMarkers();
            }
        }
    }

    /**
     * Renders the styled address off screen. The TextView is inflated without a parent and
     * measured with UNSPECIFIED specs, so it takes its natural size. It is then laid out at that
     * size and drawn into an ARGB_8888 bitmap of the same dimensions.
     */
    private Bitmap createDestinationChangedImage(String destination) {
        // First, inflate the layout containing the styled text (Inflate a TextView identical to the one inflated on the changed destination dialog)
        LayoutInflater inflater = LayoutInflater.from(this);
        TaxibeatTextView newFareLayoutForImage = (TaxibeatTextView) inflater.inflate(R.layout.dialog_image_change_route_layout, null);

        // Then set its text to the previously styled text
        newFareLayoutForImage.setText(createStyledAddress(destination));

        // Measure the specs for the view
        newFareLayoutForImage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Then specify the layout width and height for the TextView
        newFareLayoutForImage.layout(0, 0, newFareLayoutForImage.getMeasuredWidth(),
                newFareLayoutForImage.getMeasuredHeight());

        // Create a new bitmap based on the TextView width and height
        Bitmap returnedBitmap = Bitmap.createBitmap(newFareLayoutForImage.getMeasuredWidth(),
                newFareLayoutForImage.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        // Draw the TextView layout with all styling and formatting on the bitmap.
        Canvas canvas = new Canvas(returnedBitmap);
        newFareLayoutForImage.draw(canvas);

        return returnedBitmap; // Return the bitmap
    }

    // Splits the address at its first comma and styles both parts
    private SpannableStringBuilder createStyledAddress(String mSetNewAddress) {

        // Only the first comma gets a line break after it. For example, "Main St 5, Springfield,
        // North" becomes "Main St 5," over "Springfield, North". The split index is that first
        // comma, so the bold title ends just before it and the regular part starts at it.
        String stringWithNewLineFormatting = mSetNewAddress.replaceFirst(",", ",\n");
        int indexOfSplit = stringWithNewLineFormatting.indexOf(",");
        SpannableStringBuilder sbAddress = new SpannableStringBuilder(stringWithNewLineFormatting);

        AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.change_destination_textSize));
        // Both sizes use the same dimension. Two span objects are needed because attaching one
        // span object a second time only moves it to the new range.
        AbsoluteSizeSpan fareInfoSize = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.change_destination_textSize));

        if (indexOfSplit != -1) {
            // apply font styling to both parts of the address
            sbAddress.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gt_pressura_bold)), 0, indexOfSplit, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            sbAddress.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gt_pressura_regular)), indexOfSplit, stringWithNewLineFormatting.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // apply text size to both parts of the address

            sbAddress.setSpan(titleSize, 0, indexOfSplit, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            sbAddress.setSpan(fareInfoSize, indexOfSplit, stringWithNewLineFormatting.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
                // Without a comma, the whole address is bold and in the title size.
                sbAddress.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gt_pressura_bold)), 0, stringWithNewLineFormatting.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sbAddress.setSpan(titleSize, 0, stringWithNewLineFormatting.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return sbAddress; // return styled string

    }

    /**
     * For a back to back ride, the cancellation text and the fare message are joined by a newline.
     * Text before the first appearance of the fare is regular, and everything from there on is
     * bold. For a normal ride, the whole message gets a regular span and then a bold span from the
     * fare onward. For example, with fare "12.50" the bold range starts where "12.50" first
     * appears.
     */
    private Spannable getChangeDestinationStringWithFare(String newFare, boolean isB2BRide) {
        SpannableStringBuilder completeString;

        if (isB2BRide) {
            String newFareString = getString(R.string.changedDestinationFareAlertMessageBackToBackKey, newFare);
            String completeDetails = getString(R.string.backToBackRideCanceledKey) + "\n" + newFareString;
            int indexOfSplit = completeDetails.indexOf(newFare);

            completeString = new SpannableStringBuilder(completeDetails);
            // regular font for the text before the new fare

            completeString.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gt_pressura_regular)), 0, indexOfSplit, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // bold font from the new fare onwards
            completeString.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gt_pressura_bold)), indexOfSplit, completeDetails.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            String fareInfo = getString(R.string.changedDestinationFareAlertMessageKey, newFare);
            int indexOfSplit = fareInfo.indexOf(newFare);

            completeString = new SpannableStringBuilder(fareInfo);
            completeString.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gt_pressura_regular)), 0, fareInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            completeString.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.gt_pressura_bold)), indexOfSplit, fareInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return completeString;
    }

    private String getChangeDestinationStringWithoutFare(boolean isB2BRide) {
        if (!isB2BRide) {
            // A normal ride returns null, so showDestinationChangedDialog passes a null message
            // when no amount is known.
            return null;
        }

        return getString(R.string.backToBackRideCanceledKey);
    }

    @Override
    public void playDestinationChangedSound() {
        // Stops whatever is playing before starting the destination change sound. The buttons of
        // the destination changed dialog call stopMediaPlayer to end it.
        stopMediaPlayer();
        SoundUtils.startPlayer(ActRide.this, "changedestination", 10);
    }

    @Override
    public void playDestinationAddedSound() {
        // Reuses the pre_notify sound, the same one played by playPreNotifyEnteredSound.
        SoundUtils.startPlayer(this, "pre_notify", 1);
    }

    @Override
    public void playPreNotifyEnteredSound() {
        SoundUtils.startPlayer(this, "pre_notify", 1);
    }

    @Override
    public void playNotifySound() {
        SoundUtils.startPlayer(this, "notify", 1);
    }

    @Override
    public void playClaimedSound() {
        SoundUtils.startPlayer(this, "passengerchoseyou", 1);
    }

    @Override
    public void playPassengerCancelNotificationForB2BRide() {
        // Error vibration plus the cancellation sound. initPassengerCancelAnimations calls this at
        // the start of the cancel sequence.
        SoundUtils.startVibrator(this, Values.HAPTIC_FEEDBACK_ERROR);
        SoundUtils.startPlayer(this, "b2b_cancel_ride", 3);
    }

    @Override
    public void showFareInfoIcon() {
        paymentDetails.showFareInfoIcon();
    }

    @Override
    public void hideFareInfoIcon() {
        paymentDetails.hideFareInfoIcon();
    }

    @Override
    public void enableFareClick() {
        // Fare taps reach the presenter only after this call. disableFareClick removes the
        // listener by passing null.
        paymentDetails.setFareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.fareClicked();
            }
        });
    }

    @Override
    public void disableFareClick() {
        paymentDetails.setFareClickListener(null);
    }

    @Override
    public void showFareDialog(Receipt receipt) {
        // Not stored in activeDialog, so other dialogs do not dismiss it.
        RideTollsFareDialog rideTollsFareDialog = new RideTollsFareDialog(this, receipt);
        rideTollsFareDialog.show();
    }

    @Override
    public void backToBackRequestRideAnimationSequence(@NotNull Rect orderBtnPoints) {
        // The helper frame takes the rectangle's size: width is right minus left and height is
        // bottom minus top. For example, a rectangle from (40, 1200) to (680, 1320) gives a 640 by
        // 120 frame. A 60 ms transition then hands over to the won mode sequence.
        int requestAnimationHelperWidth = (orderBtnPoints.right - orderBtnPoints.left);
        int requestAnimationHelperHeight = (orderBtnPoints.bottom - orderBtnPoints.top);

        // The left margin passed to the constraint set is the rect's left edge, in pixels.
        int passengersDetailsMargin = orderBtnPoints.left;
        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(60);
        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                initBackToBackRideAnimationsRideWonMode();
            }
        });
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(ridePanel);

        constraintSet.setVisibility(itineraryButton.getId(), View.VISIBLE);
        constraintSet.setMargin(backTobackRequestAnimHelper.getId(), ConstraintSet.LEFT, passengersDetailsMargin);
        constraintSet.constrainHeight(backTobackRequestAnimHelper.getId(), requestAnimationHelperHeight);
        constraintSet.constrainWidth(backTobackRequestAnimHelper.getId(), requestAnimationHelperWidth);
        constraintSet.setVisibility(backTobackRequestAnimHelper.getId(), View.VISIBLE);

        // The itinerary button fades out in the same step, so the helper frame stands in for it.
        // Its alpha returns to 1 when the shrink transition ends.
        constraintSet.setAlpha(itineraryButton.getId(), 0);
        constraintSet.applyTo(ridePanel);
    }

    private void initPassengerDetailsAndItineraryBtnAnimations() {

        // Second stage shared by the won and cancel paths. Over 260 ms the helper frame collapses
        // onto the itinerary button's edges, the passenger details shrink to wrap their content
        // and the itinerary button stretches. The mode has to be set before this runs, because the
        // end listener builds the blink from it.
        passengerDetails.initBackToBackAnimation();

        backToBackRideWon.setVisibility(View.GONE);
        setSecondPassengerRideActionIconVisibility(false);

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        AutoTransition autoTransition = new AutoTransition(); // Animate the Passenger details view to get smaller
        autoTransition.setDuration(260);
        autoTransition.addListener(transitionListenerAdapter);

        // Ends any transition still running on the panel, so this one starts from a settled
        // layout.
        TransitionManager.endTransitions(ridePanel);
        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);

        set.constrainWidth(backTobackRequestAnimHelper.getId(), 0);
        set.constrainHeight(backTobackRequestAnimHelper.getId(), 0);
        set.connect(backTobackRequestAnimHelper.getId(), ConstraintSet.TOP, itineraryButton.getId(), ConstraintSet.TOP, 0);
        set.connect(backTobackRequestAnimHelper.getId(), ConstraintSet.BOTTOM, itineraryButton.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(backTobackRequestAnimHelper.getId(), ConstraintSet.LEFT, itineraryButton.getId(), ConstraintSet.LEFT, 0);
        set.connect(backTobackRequestAnimHelper.getId(), ConstraintSet.RIGHT, itineraryButton.getId(), ConstraintSet.RIGHT, 0);

        set.constrainWidth(passengerDetails.getId(), ConstraintSet.WRAP_CONTENT);
        set.constrainWidth(itineraryButton.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.applyTo(ridePanel);
    }

    /**
     * End listener of the shrink transition. The itinerary icon hides as the transition starts. At
     * the end the helper gets a transparent background, the status text appears, the active
     * passenger icon animates and the blink is built. Both itinerary click listeners are removed
     * until animateItineraryPassIconAndArrows restores them.
     */
    final TransitionListenerAdapter transitionListenerAdapter = new TransitionListenerAdapter() {
        @Override
        public void onTransitionStart(@NonNull Transition transition) {
            super.onTransitionStart(transition);
            itineraryIcon.setVisibility(View.GONE);
        }

        @Override
        public void onTransitionEnd(@NonNull Transition transition) {
            super.onTransitionEnd(transition);
            backTobackRequestAnimHelper.setBackground(getResources().getDrawable(R.drawable.ride_passenger_anim_helper_transparent_bg));
            backToBackRideWon.setVisibility(View.VISIBLE);
            itineraryButton.setAlpha(1);
            passengerDetails.animateActionIconOnActivePassenger();

            initBackToBackRideAnimationsWithStatusMode();
            itineraryButton.setOnClickListener(null);
            backTobackRequestAnimHelper.setOnClickListener(null);
        }
    };

    private void initBackToBackRideAnimationsRideWonMode() {
        // Won path. The mode is set before the shared animation, whose end listener reads it.
        setBackToBackAnimationMode(VIEW_WITH_A_WON_TEXT);
        initPassengerDetailsAndItineraryBtnAnimations();
    }

    @Override
    public void interruptAnimationsAndStartViewRestoration() {
        // Listeners are removed before cancelling, so the blink's end listener does not also run
        // the restore. The presenter records the failed state here, and SHOW_ROOT_VIEW then sends
        // the restore down the won branch, so it is not recorded a second time.
        if (isBackToBackBlinkingAnimationRunning()) {
            blinkBackToBackRideUpdate.removeAllListeners();  // Interrupt blinking animation
            blinkBackToBackRideUpdate.cancel();
            setPassengerRideActionIconVisibility(false);
            presenter.saveFailedStateHandledByUIToFailedStatesList();
            setBackToBackAnimationMode(SHOW_ROOT_VIEW);
            resetBackToBackPassengerViewToItineraryButton();
        }
    }

    @Override
    public void stopMediaPlayer() {
        SoundUtils.stopPlayer();
    }

    /**
     * @return True if the blinking animation is still running
     */
    private boolean isBackToBackBlinkingAnimationRunning() {
        if (blinkBackToBackRideUpdate == null)
            return false;
        // Besides the animator flags, the sequence counts as running while the itinerary icon is
        // hidden or fully transparent. resetCommonItineraryViews leaves the icon at alpha 0 until
        // animateItineraryPassIconAndArrows fades it in, so that window counts as running too.
        return blinkBackToBackRideUpdate.isRunning() || blinkBackToBackRideUpdate.isStarted() || itineraryIcon.getVisibility() != View.VISIBLE || itineraryIcon.getAlpha() == 0;
    }

    private void initBackToBackRideAnimationsWithStatusMode() {

        // Builds and starts the blink. After 1200 ms, three 700 ms animators each repeat 4 times
        // in reverse, pulsing the helper's stroke width, its stroke color and the itinerary
        // background tint between primary and mode values. Five passes of 700 ms last 3500 ms,
        // about 4.7 s with the delay, before the end listener restores the views.
        itineraryButton.setVisibility(View.VISIBLE);
        itineraryButton.setAlpha(1);

        int dynamicStroke = 0;
        int dynamicBackground = 0;
        // Won mode uses the won text with mint based colors and plays the won sound. Cancel mode
        // uses the cancellation text with orange based colors and shows the helper frame. In
        // SHOW_ROOT_VIEW both mode colors stay 0. The second passenger icon's tag records the
        // visibility it takes when the icons fade back in.
        if (getBackToBackAnimationMode() == VIEW_WITH_A_WON_TEXT) {
            secondPassengerIcon.setTag(View.VISIBLE);
            backToBackRideWon.setText(getResources().getString(R.string.nextRideWonKey));
            dynamicStroke = ColorUtil.getStyleAttributeColorValue(this, R.attr.btbRideWonStrokeHighlight, R.color.mint100);
            dynamicBackground = ColorUtil.getStyleAttributeColorValue(this, R.attr.btbRideWonBackgroundHighlight, R.color.mint50);
            playClaimedSoundForB2BRide();
        } else if (getBackToBackAnimationMode() == VIEW_WITH_A_CANCEL_TEXT) {
            secondPassengerIcon.setTag(View.GONE);
            // In cancel mode the second passenger icon shows a one-character text in the themed
            // text color.
            secondPassengerIcon.setText("p");
            secondPassengerIcon.setTextColor(ColorUtil.getStyleAttributeColorValue(this, R.attr.btbRideTextColor, R.color.navy100));

            backToBackRideWon.setText(getResources().getString(R.string.backToBackRideCanceledKey));

            backTobackRequestAnimHelper.setVisibility(View.VISIBLE);
            dynamicStroke = ColorUtil.getStyleAttributeColorValue(this, R.attr.btbRideCanceledStrokeHighlight, R.color.orange100);
            dynamicBackground = ColorUtil.getStyleAttributeColorValue(this, R.attr.btbRideCanceledBackgroundHighlight, R.color.orange50);
        }

        // get resources for blinking animations
        int primaryStroke = ColorUtil.getStyleAttributeColorValue(this, R.attr.btbRideStroke, R.color.navy100);
        int primaryBackground = ColorUtil.getStyleAttributeColorValue(this, R.attr.btbRideBackground, R.color.white);

        setSecondPassengerRideActionIconVisibility(true);

        int primaryStrokeBold = (int) getResources().getDimension(R.dimen.ride_won_itinerary_stoke_bold);
        int primaryStrokeNormal = (int) getResources().getDimension(R.dimen.ride_won_itinerary_stoke);

        // set transparent space for animation helper, it lives in the layout
        int transparent = ActivityCompat.getColor(this, R.color.transparent);
        final GradientDrawable gradientDrawableAnimHelper = new GradientDrawable();
        gradientDrawableAnimHelper.setColor(transparent); // Changes this drawable to use a single color instead of a gradient
        gradientDrawableAnimHelper.setShape(GradientDrawable.RECTANGLE);

        float topCorner = 8;
        float bottomCorner = 0;
        gradientDrawableAnimHelper.setCornerRadii(new float[]{topCorner, topCorner, topCorner, topCorner, bottomCorner, bottomCorner, bottomCorner, bottomCorner});
        gradientDrawableAnimHelper.setStroke(primaryStrokeNormal, primaryStroke); // Border color and width

        gradientDrawableAnimHelper.setCornerRadius(getResources().getDimension(R.dimen.ride_won_itinerary_radius));

        // gradient for itinerary
        final GradientDrawable itineraryBgGradientDrawable = new GradientDrawable();
        itineraryBgGradientDrawable.setColor(primaryBackground); // Changes this drawable to use a single color instead of a gradient
        itineraryBgGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        itineraryBgGradientDrawable.setCornerRadii(new float[]{topCorner, topCorner, topCorner, topCorner, bottomCorner, bottomCorner, bottomCorner, bottomCorner});
        itineraryBgGradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.ride_won_itinerary_radius));

        // The helper starts with the normal stroke in the primary color and a transparent fill, so
        // only its border shows.
        backTobackRequestAnimHelper.setBackground(gradientDrawableAnimHelper);

        //// APPLY blinking animation
        final int rideWonBlinkingDuration = 700;
        // Width and color are animated separately. The color animator only stores the color in a
        // field, and the width animator applies the stored color and its own width on each frame.
        ValueAnimator primaryToBoldStrokeAnim = ValueAnimator.ofInt(primaryStrokeNormal, primaryStrokeBold);
        primaryToBoldStrokeAnim.setDuration(rideWonBlinkingDuration);
        primaryToBoldStrokeAnim.setRepeatCount(4);
        primaryToBoldStrokeAnim.setRepeatMode(ValueAnimator.REVERSE);
        primaryToBoldStrokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue(); // Update stroke width
                gradientDrawableAnimHelper.setStroke(animatedValue, getAnimHelperStrokeColor());
                backTobackRequestAnimHelper.setBackground(gradientDrawableAnimHelper);
            }
        });

        ValueAnimator primaryToDynamicStrokeAnim = ValueAnimator.ofObject(new ArgbEvaluator(), primaryStroke, dynamicStroke);
        primaryToDynamicStrokeAnim.setDuration(rideWonBlinkingDuration);
        primaryToDynamicStrokeAnim.setRepeatCount(4);
        primaryToDynamicStrokeAnim.setRepeatMode(ValueAnimator.REVERSE);
        primaryToDynamicStrokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int strokeColor = (int) animation.getAnimatedValue();
                setAnimHelperStrokeColor(strokeColor);
            }
        });

        ValueAnimator primaryToDynamicBgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), primaryBackground, dynamicBackground);
        primaryToDynamicBgAnim.setDuration(rideWonBlinkingDuration);
        primaryToDynamicBgAnim.setRepeatCount(4);
        primaryToDynamicBgAnim.setRepeatMode(ValueAnimator.REVERSE);
        primaryToDynamicBgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int bgColor = (int) animation.getAnimatedValue(); // Update background color
                // The animated color is applied as a MULTIPLY color filter over the drawable's
                // fill, and the drawable is set on the itinerary button again on every frame.
                itineraryBgGradientDrawable.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
                itineraryButton.setBackground(itineraryBgGradientDrawable);
            }
        });

        blinkBackToBackRideUpdate = new AnimatorSet();
        blinkBackToBackRideUpdate.setStartDelay(1200);
        blinkBackToBackRideUpdate.playTogether(primaryToBoldStrokeAnim, primaryToDynamicStrokeAnim, primaryToDynamicBgAnim);

        // A natural end restores the itinerary button. An interruption removes this listener
        // first, so it does not run after a cancel.
        blinkBackToBackRideUpdate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setPassengerRideActionIconVisibility(false);
                resetBackToBackPassengerViewToItineraryButton();
            }
        });
        blinkBackToBackRideUpdate.start();
    }

    private void playClaimedSoundForB2BRide() {
        SoundUtils.startPlayer(this, "b2b_ride_won", 3);
    }

    /**
     * Collapses the back to back view back into the plain itinerary button: mode specific resets,
     * then common resets, then a 260 ms transition. The transition sets the passenger details to
     * match constraints and the itinerary button back to wrap content. When it ends or is
     * cancelled, the details view resets, the icons fade in and the helper is pinned to the parent
     * again.
     */
    private void resetBackToBackPassengerViewToItineraryButton() {

        if (getBackToBackAnimationMode() == VIEW_WITH_A_CANCEL_TEXT) {
            // In cancel mode the presenter records the failed state here. The interrupted path has
            // already recorded it before switching to SHOW_ROOT_VIEW.
            presenter.saveFailedStateHandledByUIToFailedStatesList();
            resetItineraryViewsAfterPassCanceled();
        } else { // any other mode is handled like VIEW_WITH_A_WON_TEXT
            resetItineraryViewsAfterRideWon();
        }

        resetCommonItineraryViews(); // regardless of the case these views need to be reset

        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setInterpolator(new DecelerateInterpolator());
        autoTransition.setDuration(260);

        autoTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                passengerDetails.resetBackToBackPassengerDetailsView();
                animateItineraryPassIconAndArrows();
                resetAnimHelper();
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                super.onTransitionCancel(transition);
                // A cancelled transition runs the same cleanup, so the icons and click listeners
                // come back even if another transition interrupts this one.
                this.onTransitionEnd(transition);
            }
        });

        TransitionManager.beginDelayedTransition(ridePanel, autoTransition);
        set.constrainWidth(passengerDetails.getId(), 0);
        set.constrainWidth(itineraryButton.getId(), ConstraintSet.WRAP_CONTENT);

        set.applyTo(ridePanel);
    }

    private void animateItineraryPassIconAndArrows() {
        // The itinerary icon fades from its current alpha to 1. The second passenger icon fades
        // from 0 and takes the visibility stored in its tag as the fade starts. Click listeners
        // come back only when the fade ends, so taps during the sequence do nothing.
        ObjectAnimator displayItineraryIconAnimator = ObjectAnimator.ofFloat(itineraryIcon, View.ALPHA, itineraryIcon.getAlpha(), 1.f);
        displayItineraryIconAnimator.setDuration(260);

        ObjectAnimator displayItineraryTwoPassIcons = ObjectAnimator.ofFloat(secondPassengerIcon, View.ALPHA, 0.f, 1.f);
        displayItineraryTwoPassIcons.setDuration(260);
        displayItineraryTwoPassIcons.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                secondPassengerIcon.setVisibility((int) secondPassengerIcon.getTag());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                itineraryButton.setOnClickListener(itineraryButtonClickedClickListener);
                backTobackRequestAnimHelper.setOnClickListener(itineraryButtonClickedClickListener);
            }
        });

        // A fresh set each time, so animators from earlier calls do not replay.
        itineraryPassIconAndArrowsSet.cancel();
        itineraryPassIconAndArrowsSet = new AnimatorSet();
        itineraryPassIconAndArrowsSet.playTogether(displayItineraryIconAnimator, displayItineraryTwoPassIcons);
        itineraryPassIconAndArrowsSet.setStartDelay(200);
        itineraryPassIconAndArrowsSet.start();
    }

    private void resetCommonItineraryViews() {
        // Common end state of the sequence. The itinerary icon is left visible but transparent,
        // ready for animateItineraryPassIconAndArrows to fade it in.
        backTobackRequestAnimHelper.setVisibility(View.GONE);
        itineraryButton.setBackground(getResources().getDrawable(R.drawable.ride_passenger_details_bg));
        itineraryIcon.setAlpha(0f);
        itineraryButton.setAlpha(1f);
        itineraryButton.setVisibility(View.VISIBLE);
        backToBackRideWon.setVisibility(View.GONE);
        itineraryIcon.setVisibility(View.VISIBLE);
    }

    private void resetItineraryViewsAfterPassCanceled() {
        setSecondPassengerRideActionIconVisibility(false);
    }

    private void resetItineraryViewsAfterRideWon() {
        // Hidden while the layout collapses; the later fade sets the visibility stored in its tag.
        secondPassengerIcon.setVisibility(View.INVISIBLE);
    }

    private void resetAnimHelper() {
        // Pins the helper frame to all four parent edges and restores its default background and
        // full alpha. This undoes the itinerary edges and the transparent background set during
        // the sequence.
        ConstraintSet set = new ConstraintSet();
        set.clone(ridePanel);

        set.connect(backTobackRequestAnimHelper.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(backTobackRequestAnimHelper.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set.connect(backTobackRequestAnimHelper.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        set.connect(backTobackRequestAnimHelper.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);

        backTobackRequestAnimHelper.setBackground(getResources().getDrawable(R.drawable.ride_passenger_anim_helper_bg));
        backTobackRequestAnimHelper.setAlpha(1);

        set.applyTo(ridePanel);
    }

    public int getAnimHelperStrokeColor() {
        return animHelperStrokeColor;
    }

    public void setAnimHelperStrokeColor(int animHelperStrokeColor) {
        this.animHelperStrokeColor = animHelperStrokeColor;
    }

    private boolean visibilityCheck(View desiredView, int firstCase, int secondCase) {
        // True when the view's visibility equals either value. Pass NO_SECOND_OPTION to test a
        // single value.
        return desiredView.getVisibility() == firstCase || desiredView.getVisibility() == secondCase;
    }

    @Override
    protected boolean supportsNightMode() {
        return true;
    }

    private int getBackToBackAnimationMode() {
        return backToBackAnimationMode;
    }

    private void setBackToBackAnimationMode(int backToBackAnimationMode) {
        this.backToBackAnimationMode = backToBackAnimationMode;
    }

    @Override
    public void showEmergencyCallDialog(String emergencyNumber) {
        // Cancelable dialog whose red call button is labelled with the emergency number and only
        // notifies the presenter; no call is started here. It is not stored in activeDialog.
        TaxibeatDialog.Builder emergencyDialogBuilder = new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.emergencyCallDialogTitleKey))
                .setTitleContentDescription("EBTitle")
                .setTitleGravity(1)
                .setImageResource(R.drawable.emergency_call_modal_img)
                .setImageContentDescription("EBIcon")
                .setMessage(getString(R.string.emergencyCallDialogTextKey))
                .setMessageContentDescription("EBSubtitle")
                .setMessageColor(ContextCompat.getColor(this, R.color.navy100))
                .setCanCancel(true)
                .addButton()
                .setText(getString(R.string.cancel))
                .setStyle(1)
                .buildButton()
                .addButton()
                .setText(getString(R.string.emergencyCallDialogCallButtonKey) + " " + emergencyNumber)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.onEmergencyCallConfirmed();
                    }
                })
                .setContentDescription("EBCallButton")
                .setStyle(3)
                .setBackground(R.drawable.btn_beat_custom_red)
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .buildButton();
        emergencyDialogBuilder.build().show();
    }

    @Override
    public boolean hasPhoneCallPermission() {
        // The check runs against the activity returned by getScreenContext.
        return ContextCompat.checkSelfPermission(getScreenContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean canShowRequestPermissionRationale() {
        // Only works for API 23 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
        }

        // Older versions have no runtime permission rationale, so false is returned.
        return false;
    }

    @Override
    public void showNoPhoneCallPermissionDialog() {
        // Cancelable dialog whose settings button forwards to the presenter and whose cancel
        // button has no listener. The buttons are laid out using setButtonsDirection(1).
        TaxibeatDialog.Builder permissionNotGrantedDialogBuilder = new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.disabledPhoneCallsDialogTitleKey))
                .setTitleContentDescription("disabledPhoneTitle")
                .setButtonsDirection(1)
                .setImageResource(R.drawable.disabled_calls)
                .setImageContentDescription("disabledPhoneIcon")
                .setTitleGravity(1)
                .setMessage(getString(R.string.disabledPhoneCallsDialogTextKey))
                .setMessageContentDescription("disabledPhoneSubtitle")
                .setCanCancel(true)
                .addButton()
                .setText(getString(R.string.disabledPhoneCallsDialogGoToSettingsKey))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.goToPermissionsButtonClicked();
                    }
                })
                .setStyle(2)
                .setContentDescription("disabledPhoneGotoSet")
                .buildButton()
                .addButton()
                .setText(getString(R.string.cancel))
                .setStyle(1)
                .buildButton();
        permissionNotGrantedDialogBuilder.build().show();
    }

    @Override
    public void requestPhoneCallPermission() {
        // The result arrives in onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE},
                PERMISSION_REQUEST_PHONE_CALL);
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

    @Override
    public boolean canMakePhoneCall() {
        // Needs both a ready SIM and the telephony feature, and a SecurityException from either
        // query counts as no capability. For example, a device with telephony but SIM_STATE_ABSENT
        // returns false.
        boolean phoneCapability = false;

        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Boolean simAvailable = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
            phoneCapability = getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                    && simAvailable;
        } catch (SecurityException ex) {
            phoneCapability = false;
        }

        return phoneCapability;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void makePhoneCall(String number) {
        // ACTION_CALL places the call directly and requires CALL_PHONE. This method does not check
        // the permission; hasPhoneCallPermission does.
        Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
        phoneCallIntent.setData(Uri.parse("tel:" + number));
        startActivity(phoneCallIntent);
    }

    @Override
    public void showCannotMakePhoneCallError() {
        TaxibeatDialog.Builder errorDialogBuilder = new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.unabledToMakePhoneCallKey))
                .setTitleContentDescription("phoneCallErrorTitle")
                .setCanCancel(true)
                .addButton()
                .setText(getString(R.string.OK))
                .setStyle(1)
                .buildButton();
        errorDialogBuilder.build().show();
    }

    @Override
    public void goToSettings() {
        // Opens the system app details page for this package, where the app's permissions can be
        // changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The grant results are not read here. The presenter only gets the callback and can check
        // again with hasPhoneCallPermission.
        if (presenter != null && requestCode == PERMISSION_REQUEST_PHONE_CALL) {
            presenter.handlePhoneCallPermissionResult();
        }
    }
}
