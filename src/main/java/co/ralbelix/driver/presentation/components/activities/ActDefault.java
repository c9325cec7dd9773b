/*
 * Runs the driver's main screen: a full-screen map with a status ribbon, a bottom tab bar, a
 * navigation drawer, a fragment area for the selected tab, and overlay panels for blocked,
 * cancelled, queue and incoming-request states. onCreate builds a DefaultPresenter from `this` and
 * the shared request, accepted-request and navigator singletons, and the screen methods here are
 * what it is given to drive. Map gestures, ribbon taps, tab selection and button clicks are
 * forwarded back to that presenter. The presenter input and an optional previous State travel as
 * intent extras, and onNewIntent writes them back into the current intent so later tab switches
 * reread the latest values. Availability and tab are shown through helperBackGroundView's colour,
 * gradient, visibility and clickability, using one radial gradientDrawable that is animated in
 * place. Transitions use ObjectAnimator and AnimatorSet timelines, plus ConstraintSet changes
 * wrapped in delayed AutoTransitions.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.TaxibeatPolygon;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.MainClickToActionButton;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.newMaps.MapListenerAdapter;
import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap;
import co.ralbelix.common.presentation.components.custom.pins.DriverPin;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.common.presentation.utils.GraphicUtils;
import co.ralbelix.common.presentation.utils.RepeatableTask;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.BeatQueue;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueStatusResponse;
import co.ralbelix.driver.domain.models.heatmaps.ZoneWithSurge;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.components.custom.BeatTabLayout;
import co.ralbelix.driver.presentation.components.custom.CustomRibbon;
import co.ralbelix.driver.presentation.components.custom.PassengerRating;
import co.ralbelix.driver.presentation.components.custom.SlideToConfirmButton;
import co.ralbelix.driver.presentation.components.custom.StatusErrorPanel;
import co.ralbelix.driver.presentation.components.custom.pins.SurgePin;
import co.ralbelix.driver.presentation.components.custom.views.OnBlockedFinishedListener;
import co.ralbelix.driver.presentation.components.custom.views.TimerView;
import co.ralbelix.driver.presentation.components.fragments.FragmentDriverEarnings;
import co.ralbelix.driver.presentation.components.fragments.FragmentIncentives;
import co.ralbelix.driver.presentation.components.fragments.FragmentMenu;
import co.ralbelix.driver.presentation.components.fragments.FragmentReferrals;
import co.ralbelix.driver.presentation.components.fragments.FragmentStatus;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import co.ralbelix.driver.presentation.screens.DefaultScreen;
import co.ralbelix.driver.presentation.screens.RequestDialogParentViewScreen;
import co.ralbelix.driver.presentation.screens.TabScreen;
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager;
import co.ralbelix.driver.presentation.utils.RequestDelegate;
import co.ralbelix.driver.presentation.utils.RequestMapHandler;
import co.ralbelix.driver.presentation.utils.RequestPinsHandler;
import co.ralbelix.driver.presentation.utils.Values;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the presenter-facing DefaultScreen and acts as parent view for the request delegate.
 * One onClick serves the location, cancelled-OK, leave-queue and start-ride buttons, told apart by
 * view id.
 */
public class ActDefault extends TBActivity implements DefaultScreen, View.OnClickListener, RequestDialogParentViewScreen {

    /**
     * Map wrapper bound to R.id.mapFragment in initMap; the driver pin, surge pins, polygons and
     * the request delegate's handlers all draw on this same instance.
     */
    private TaxibeatMap map;
    private DefaultPresenter presenter;
    /**
     * Zoom threshold for surge markers: at zoom 12 updateSurgesMarkers hides them, at 12.5 or 13
     * it shows them.
     */
    private static final float ZOOM_LEVEL_HIDE_MARKER = 12.5f;
    private FrameLayout rootLayout;
    private LinearLayout statusBarSpacer;
    /**
     * The single radial gradient used as helperBackGroundView's background while unavailable.
     * statusGradient animates its centre and radius in place instead of building a new drawable,
     * so the view already holding it shows the change.
     */
    final GradientDrawable gradientDrawable = new GradientDrawable();
    /**
     * True when the gradient is centred on the full screen and false when it is centred on the
     * padded map area. statusGradient compares against it to skip a redundant animation and flips
     * it as soon as it queues one.
     */
    private boolean isCurrentCenterFullScreen = true;
    private DriverPin driverPin;
    private DrawerLayout drawerLayout;
    private FrameLayout blockedContainer;
    private FrameLayout fragmentContainer;
    private ConstraintLayout defaultConstraint;
    private StatusErrorPanel statusErrorPanel;
    private FragmentMenu fragmentMenu;
    private PassengerRating passengerRatingView;
    private BeatTabLayout tabLayout;
    private CustomRibbon customStatusRibbonContainer;
    private TaxibeatTextView locationButton;
    /**
     * helperBackGroundView is the overlay whose colour, gradient, visibility and clickability
     * encode availability and tab; when clickable it keeps taps from reaching the map below.
     * animProtector is made visible while a ribbon animation runs.
     */
    private View helperBackGroundView, shadow, animProtector;
    /**
     * Top system-window inset in pixels. It is set from live insets on API 21+ or from a fixed
     * dimension below that, and is added into the map's top padding.
     */
    private int systemInsetTop = 0;
    private FrameLayout generalBg;
    private LinearLayout statusOnlineToast;
    /**
     * Built in initializeViews after the map. It attaches and destroys the request UI over
     * rootLayout, and it reports whether a request is on screen, which blocks back handling.
     */
    private RequestDelegate requestDelegate;
    private TaxibeatTextView statusOnlineToastLabel;
    private TaxibeatTextView statusOnlineToastText;
    /**
     * Holds the last nearby-queue dialog so isQueueModalShowing and hideNearbyQueueAlert can reach
     * it.
     */
    private TaxibeatDialog nearbyQueueDialog;
    /**
     * Saved-state key for whether the drawer was open. onCreate reads it to choose between
     * restoring the existing menu fragment and creating a new one.
     */
    private static final String DRAWER_IS_OPEN = "DrawerIsOpen";

    /**
     * Extra keys for the presenter input and the previous State. Both are written by
     * getCallingIntent and rewritten by onNewIntent.
     */
    private static final String EXTRA_INPUT = "extra_input";
    private static final String EXTRA_STATE = "extra_state";
    /**
     * Passenger-cancelled panel. It is inflated from a ViewStub on first use and looked up again
     * by id before each show or hide.
     */
    private ViewGroup cancelledContainer;
    /**
     * At most one queue-full dialog is tracked: a new one dismisses the old, and
     * dismissFullQueueError drops the reference.
     */
    private TaxibeatDialog queueFullDialog;
    private TaxibeatTextView queueHotelName;
    private TaxibeatTextView queueNumber;
    private TaxibeatTextView queuePlatesFront;
    private TaxibeatTextView queuePlatesLabel;
    private StatusErrorPanel queueStatusErrorPanel;
    /**
     * Inflated lazily by showQueueStatusViews. Until then the queue update, hide and error-panel
     * methods return without doing anything.
     */
    private ConstraintLayout queueStatusPanel;
    private TaxibeatTextView queueFirstInLineLabel;
    /**
     * Repeating sound task for the queue alert. Each playQueueAlertSound call cancels it and then
     * replaces it.
     */
    RepeatableTask queueAlertSoundTask;

    /**
     * Builds the launch intent with only the presenter input. The activity then initializes
     * without a previous State and flags any input as first-time.
     */
    public static Intent getCallingIntent(Context context, DefaultPresenter.Input input) {
        Intent result = new Intent(context, ActDefault.class);
        result.putExtra(EXTRA_INPUT, input);
        return result;
    }

    /**
     * Adds the previous State on top of the basic intent, which sends initializePresenter down its
     * two-argument initialize path.
     */
    public static Intent getCallingIntent(@NonNull Context context, @NonNull DefaultPresenter.Input input,
                                          @NonNull State previousState) {
        Intent result = getCallingIntent(context, input);
        result.putExtra(EXTRA_STATE, previousState);
        return result;
    }

    @Override
    protected boolean supportsNightMode() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actdefault);
        initializeViews(savedInstanceState != null && savedInstanceState.getBoolean(DRAWER_IS_OPEN, false));
        initializePresenter();
        keepScreenOn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against a resume with no presenter; the field is assigned in onCreate.
        if (presenter != null)
            presenter.resume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Either extra may be absent, and each is handled on its own.
        DefaultPresenter.Input input = (DefaultPresenter.Input) intent.getSerializableExtra(EXTRA_INPUT);
        State previousState = (State) intent.getSerializableExtra(EXTRA_STATE);
        if (input != null) {
            // An input carrying an incoming request goes to the presenter but is not stored in the
            // intent. Later reads of EXTRA_INPUT by the tab-switch methods therefore keep the last
            // input that had no request.
            if (!input.hasIncomingRequest()) {
                this.getIntent().putExtra(EXTRA_INPUT, input);
            }
            this.presenter.onNewInput(input);
        }

        // A received previous State replaces the stored one and is forwarded. Without one the
        // presenter is told explicitly, even when an input did arrive.
        if (previousState != null) {
            this.getIntent().putExtra(EXTRA_STATE, previousState);
            presenter.onPreviousStateReceived(previousState);
        } else {
            presenter.onPreviousStateWasNull();
        }
    }

    /**
     * Assigns every view field and wires the ribbon callbacks, drawer, map, insets, rating view,
     * request delegate and gradient. Every other screen method reads these fields, so this must
     * complete first.
     */
    public void initializeViews(boolean isMenuOpen) {
        rootLayout = (FrameLayout) findViewById(R.id.rootLayout);
        statusBarSpacer = (LinearLayout) findViewById(R.id.statusBarSpacer);
        customStatusRibbonContainer = (CustomRibbon) findViewById(R.id.customStatusRibbonContainer);
        // Ribbon taps go straight to the presenter; a status tap also plays haptic feedback before
        // changeStatus(true). While a ribbon animation runs, tabs are disabled and animProtector
        // is shown, and both are undone when it ends.
        customStatusRibbonContainer.setRibbonInteractionListener(new CustomRibbon.RibbonInteractionListener() {
            @Override
            public void onStatusChangeSingleClick() {
                presenter.statusHapticFeedback();
                presenter.changeStatus(true);
            }

            @Override
            public void onSurgeSingleClick() {
                presenter.onSurgeClicked();
            }

            @Override
            public void onDrawerClick() {
                presenter.onMenuClicked();
            }

            @Override
            public void animationStart() {
                disableTabs();
                enableAnimProtector();

            }

            @Override
            public void animationEnd() {
                enableTabs();
                disableAnimProtector();
            }
        });
        statusOnlineToastLabel = ((TaxibeatTextView) findViewById(R.id.statusOnlineToastLabel));
        statusOnlineToastText = ((TaxibeatTextView) findViewById(R.id.statusOnlineToastText));
        blockedContainer = (FrameLayout) findViewById(R.id.blockedContainer);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        defaultConstraint = (ConstraintLayout) findViewById(R.id.defaultConstraint);
        statusErrorPanel = (StatusErrorPanel) findViewById(R.id.statusErrorPanel);
        helperBackGroundView = findViewById(R.id.helperBackGroundView);
        animProtector = findViewById(R.id.animProtector);
        tabLayout = (BeatTabLayout) findViewById(R.id.tabLayout);
        statusOnlineToast = (LinearLayout) findViewById(R.id.statusOnlineToast);
        locationButton = (TaxibeatTextView) findViewById(R.id.locationButton);
        shadow = (View) findViewById(R.id.shadow);
        locationButton.setOnClickListener(this);

        initDrawerView(isMenuOpen);
        initMap();

        drawerLayout.setFocusableInTouchMode(false);
        // The ribbon starts in mode 0, the same mode that blocked-screen and status restores
        // return it to.
        customStatusRibbonContainer.setCurrentRibbonMode(0);
        initializeInsetTop();

        passengerRatingView = (PassengerRating) findViewById(R.id.passengersRatingView);
        generalBg = (FrameLayout) findViewById(R.id.generalBg);
        // The rating view makes itself visible before its animation and is set GONE when it clears
        // its previous state.
        passengerRatingView.setPassengerRatingCallbacks(new PassengerRating.PassengerRatingCallbacks() {
            @Override
            public void clearPreviousState() {
                passengerRatingView.setVisibility(View.GONE);
            }

            @Override
            public void beforeAnimationActions() {
                passengerRatingView.setVisibility(View.VISIBLE);
            }
        });
        // Must follow initMap, because the pin handler, the map handler and the delegate all
        // receive the map field when constructed.
        initilizeRequestDelegate();
        setUpGradient();
    }

    /**
     * The pin handler uses the shared RequestsHandler. The map handler is told once, at
     * construction, whether the screen is landscape.
     */
    private void initilizeRequestDelegate() {
        RequestPinsHandler pinsHandler = new RequestPinsHandler(map, this, RequestsHandler.INSTANCE);
        RequestMapHandler mapHandler = new RequestMapHandler(map, ViewUtils.isLandscape(this));
        requestDelegate = new RequestDelegate(rootLayout, map, this, pinsHandler, mapHandler);
    }

    private void setUpGradient() {
        // The colours run from transparent at the centre to navy100_op80 at the radius. The
        // rectangle shape fills the whole overlay, and statusGradient animates the centre and
        // radius afterwards.
        gradientDrawable.setColors(new int[]{getResources().getColor(R.color.transparent), getResources().getColor(R.color.navy100_op80)});
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    }


    @Override
    public void toggleNightMode(@Nullable View v) {
        NightModeToggleActivity.createFrom(this, v);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity reopens the drawer and reuses the existing menu fragment
        // instead of replacing it.
        outState.putBoolean(DRAWER_IS_OPEN, isMenuOpened());
    }

    private void initializeInsetTop() {
        // On API 21+ the status-bar spacer is resized to the live top inset whenever insets are
        // dispatched to drawerLayout. The insets are returned unconsumed, so child views still
        // receive them. Older versions use a fixed height from resources and never resize the
        // spacer here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    if (insets != null && insets.hasSystemWindowInsets()) {
                        systemInsetTop = insets.getSystemWindowInsetTop();
                        statusBarSpacer.getLayoutParams().height = systemInsetTop;
                        statusBarSpacer.requestLayout();
                    }
                    return insets;
                }
            });
        } else {
            systemInsetTop = getResources().getDimensionPixelSize(R.dimen.statusBarHeightForTransluscentStatus);
        }

    }

    private void initMap() {
        map = TaxibeatMap.init(this, R.id.mapFragment);
        // Buildings are shown only when night mode is off. Polygons are not cleared by the map on
        // its own; surge zones are added and removed only through addPolygon and clearPolygons.
        if(nightModeDelegate != null) {
            map.setShouldShowBuildings(!nightModeDelegate.isNightModeNowActive());
        }
        map.setShouldClearPolygons(false);
        map.addListener(new MapListenerAdapter() {

            @Override
            public void onMapReady() {
                super.onMapReady();
                // The presenter's map-dependent setup waits for this callback.
                presenter.mapReady();
            }

            @Override
            public void onMoveStart(boolean isGesture) {
                super.onMoveStart(isGesture);
                // Only user gestures count here; programmatic camera moves such as centring the
                // driver leave the interaction flag, fragment and tabs alone.
                if (isGesture) {
                    presenter.setDriverInteractedWithMap(true);
                    // While unavailable, the status fragment fades out so the map stays visible
                    // during the drag, and the fade's end also recentres the gradient on the full
                    // screen.
                    if (!presenter.isAvailable()) {
                        fadeOutFragmentContainer();
                    }
                    disableTabs();
                    customStatusRibbonContainer.setCurrentRibbonAnimation(6, 200);
                }
            }

            @Override
            public void onSettle() {
                // Surge visibility is rechecked after every settle, since the zoom may have
                // crossed ZOOM_LEVEL_HIDE_MARKER. Tabs come back only after a gesture disabled
                // them. On the blocked screen the ribbon returns to mode 4 with the dark overlay
                // instead of running animation 8.
                presenter.updateSurgeMarkersVisibility();
                if (presenter.hasDriverInteractedWithMap()) {
                    enableTabs();
                    if (isBlockedScreenVisible()) {
                        customStatusRibbonContainer.setCurrentRibbonMode(4);
                        helperBackGroundView.setBackgroundColor(ContextCompat.getColor(getScreenContext(), R.color.navy100_op80));
                    } else {
                        customStatusRibbonContainer.setCurrentRibbonAnimation(8, 100);
                    }
                }
            }

            @Override
            public void onTouch() {

            }

            @Override
            public void onRelease() {

            }
        });
    }

    @Override
    public void updateSurgesMarkers() {
        // For example, zoom 11.8 hides every marker with id surge, and zoom 14 shows them.
        if (map.getZoom() < ZOOM_LEVEL_HIDE_MARKER) {
            hideSurgesMarkers();
            return;
        }
        map.showMarkersByID("surge");
    }

    @Override
    public void hideSurgesMarkers() {
        map.hideMarkersByID("surge");
    }

    @Override
    public void hidePassengerRating() {

        passengerRatingView.setVisibility(View.GONE);

    }

    @Override
    public void fadeInFragmentContainer() {
        // The animation starts from the current alpha, so a container caught mid fade-out resumes
        // from there. Visibility is set at start because fadeOutFragmentContainer leaves the
        // container INVISIBLE.
        ObjectAnimator fragmentFadingIn = ObjectAnimator.ofFloat(fragmentContainer, View.ALPHA, fragmentContainer.getAlpha(), 1f);
        fragmentFadingIn.setInterpolator(new DecelerateInterpolator());
        fragmentFadingIn.setDuration(200);
        fragmentFadingIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                fragmentContainer.setVisibility(View.VISIBLE);
                customStatusRibbonContainer.setCurrentRibbonAnimation(8, 100);
            }
        });
        fragmentFadingIn.start();
    }

    @Override
    public void setGradientBackgroundWhenUnavailable() {
        // Available drivers keep their own background; only the unavailable state gets the
        // padded-centre gradient.
        if (!presenter.isAvailable())
            helperBackGroundView.setBackground(statusGradient(false));
    }

    /**
     * Counterpart of fadeInFragmentContainer, started by a map gesture while unavailable. It fades
     * from the current alpha to 0 over 200 ms. At the end the container becomes INVISIBLE and the
     * gradient is moved to the full-screen centre.
     */
    private void fadeOutFragmentContainer() {
        ObjectAnimator fragmentContainerFadeOut = ObjectAnimator.ofFloat(fragmentContainer, View.ALPHA, fragmentContainer.getAlpha(), 0f);
        fragmentContainerFadeOut.setDuration(200);
        fragmentContainerFadeOut.setInterpolator(new DecelerateInterpolator());
        fragmentContainerFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fragmentContainer.setVisibility(View.INVISIBLE);
                helperBackGroundView.setBackground(statusGradient(true));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }
        });
        fragmentContainerFadeOut.start();
    }


    private void initializePresenter() {
        // With a previous State in the intent, the presenter gets it along with the input.
        // Otherwise the input, if present, is flagged first-time, and initialize receives the
        // extra, which is null when there is no input.
        this.presenter = new DefaultPresenter(this, RequestsHandler.INSTANCE, AcceptedRequestsManager.INSTANCE, Navigator.INSTANCE);
        State previousState = (State) getIntent().getSerializableExtra(EXTRA_STATE);
        if (previousState != null) {
            presenter.initialize((DefaultPresenter.Input) getIntent().getSerializableExtra(EXTRA_INPUT), previousState);
        } else {
            DefaultPresenter.Input input = (DefaultPresenter.Input) getIntent().getSerializableExtra(EXTRA_INPUT);
            if (input != null) {
                input.setFirstTime(true);
            }

            presenter.initialize((DefaultPresenter.Input) getIntent().getSerializableExtra(EXTRA_INPUT));
        }
    }

    private void initDrawerView(boolean isMenuOpen) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        // Without a saved open drawer, a new menu fragment replaces whatever is in the drawer
        // slot. With one, the fragment restored by the fragment manager is looked up instead, so
        // its state survives recreation.
        if (!isMenuOpen) {
            fragmentMenu = new FragmentMenu();
            FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.fragment_navigation_drawer, fragmentMenu).commit();
        } else {
            fragmentMenu = (FragmentMenu) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        }


        // The toggle serves here only as a drawer listener, forwarding open and close events to
        // the menu fragment.
        drawerLayout.addDrawerListener(new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                fragmentMenu.onClosed();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                fragmentMenu.onOpened();

            }
        });

        drawerLayout.setDrawerShadow(R.drawable.slidemenu_shadow, Gravity.START);
        // 0 is DrawerLayout.LOCK_MODE_UNLOCKED.
        drawerLayout.setDrawerLockMode(0);
        if (isMenuOpen) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        // The menu fragment receives the drawer only after the drawer's final open or closed state
        // is set.
        fragmentMenu.setDrawer(drawerLayout);
    }

    //MenuControl
    @Override
    public void enableMenu() {
        // This is the same unlocked mode set in initDrawerView; it undoes any lock applied
        // elsewhere.
        drawerLayout.setDrawerLockMode(0);
    }

    @Override
    public void enableTabs() {
        tabLayout.setEnabled(true);
    }

    @Override
    public void disableTabs() {
        tabLayout.setEnabled(false);
    }

    @Override
    public void hideTabs() {
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTabs() {
        // Tabs stay hidden when the bar holds no tabs, even when asked to show them.
        if (tabLayout.hasTabs())
            tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void openMenu() {
        // A lock applied elsewhere is respected: a drawer locked closed is not opened.
        if (drawerLayout.getDrawerLockMode(Gravity.LEFT) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void closeMenu() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public boolean isMenuOpened() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    //Tabs
    @Override
    public void createTabs(LinkedHashMap<Integer, String> map) {

        // Tab order follows the map's insertion order. Keys 0 to 3 become home, referrals,
        // earnings and bonuses tabs, each with its icon and accessibility description, and any
        // other key is skipped. Selecting a tab reports its type key to the presenter. The bar is
        // hidden when the map has one entry or none; for example, {0: Home} leaves no tab bar.
        ArrayList<BeatTabLayout.BeatTab> tabs = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            switch (entry.getKey()) {
                case 0:
                    BeatTabLayout.BeatTab homeTab = new BeatTabLayout.BeatTab();
                    homeTab.setType(entry.getKey());
                    homeTab.setName(entry.getValue());
                    homeTab.setContentDescription("homeBtn");
                    homeTab.setIcon(R.drawable.ic_home);
                    tabs.add(homeTab);
                    break;
                case 1:
                    BeatTabLayout.BeatTab referralTab = new BeatTabLayout.BeatTab();
                    referralTab.setType(entry.getKey());
                    referralTab.setName(entry.getValue());
                    referralTab.setContentDescription("referralBtn");
                    referralTab.setIcon(R.drawable.ic_referrals);
                    tabs.add(referralTab);
                    break;
                case 2:
                    BeatTabLayout.BeatTab earningsTab = new BeatTabLayout.BeatTab();
                    earningsTab.setType(entry.getKey());
                    earningsTab.setName(entry.getValue());
                    earningsTab.setContentDescription("earningsBtn");
                    earningsTab.setIcon(R.drawable.ic_earnings);
                    tabs.add(earningsTab);
                    break;
                case 3:
                    BeatTabLayout.BeatTab bonusesTab = new BeatTabLayout.BeatTab();
                    bonusesTab.setType(entry.getKey());
                    bonusesTab.setName(entry.getValue());
                    bonusesTab.setContentDescription("incentivesBtn");
                    bonusesTab.setIcon(R.drawable.ic_bonuses);
                    tabs.add(bonusesTab);
                    break;
            }
        }
        tabLayout.setTabs(tabs);
        tabLayout.setTabSelectedListener(new BeatTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(BeatTabLayout.BeatTab tab) {
                presenter.onTabSelected(tab.getType());
            }

            @Override
            public void onTabUnselected(BeatTabLayout.BeatTab tab) {
            }

        });
        if (map.size() <= 1) hideTabs();
    }

    @Override
    public void showBadgeForTab(int id) {
        tabLayout.updateTabBadge(id, true);
    }

    @Override
    public void hideBadgeForTab(int id) {
        tabLayout.updateTabBadge(id, false);
    }

    @Override
    public int getActiveTab() {
        // Returns the active tab's type key, or -1 when no tab is active.
        BeatTabLayout.BeatTab activeTab = tabLayout.getActiveTab();
        return activeTab != null ? activeTab.getType() : -1;
    }

    //CustomStatusRibbon
    @Override
    public void surgeOption(boolean active) {
        customStatusRibbonContainer.showSurge(active);
    }

    @Override
    public void showAcceptedRequestsRibbon() {
        customStatusRibbonContainer.setCurrentRibbonMode(2);
    }


    @Override
    public void hideAcceptedRequests() {
        // The location button returns and the overlay stops taking taps. The ribbon goes back to
        // mode 0 only from modes 1 or 2, which setAcceptedRequestsUI and
        // showAcceptedRequestsRibbon set; any other mode is kept.
        locationButton.setVisibility(View.VISIBLE);
        helperBackGroundView.setClickable(false);
        if (customStatusRibbonContainer.getCurrentRibbonMode() == 2 || customStatusRibbonContainer.getCurrentRibbonMode() == 1) {
            customStatusRibbonContainer.setCurrentRibbonMode(0);
        }
    }

    @Override
    public void switchToStatus(DefaultPresenter.Input input) {
        // Reuses the status fragment found under Status_Tag unless none exists or the input asks
        // for a fresh one through isForceNew. A null input reuses an existing fragment or creates
        // one with null. Replacing under the same tag lets the next call find it.
        FragmentStatus restoredStatusFragment = (FragmentStatus) getSupportFragmentManager().findFragmentByTag("Status_Tag");

        if (restoredStatusFragment == null || (input != null && input.isForceNew())) {
            restoredStatusFragment = FragmentStatus.newInstance(input);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, restoredStatusFragment, "Status_Tag").commit();
        tabLayout.selectTab(0);
        locationButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchToReferrals() {
        // Same reuse-by-tag pattern as switchToStatus; the location button is hidden on non-status
        // tabs.
        FragmentReferrals referralsFragment = (FragmentReferrals) getSupportFragmentManager().findFragmentByTag("Referrals_Tag");
        if (referralsFragment == null) {
            referralsFragment = FragmentReferrals.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, referralsFragment, "Referrals_Tag").commit();
        tabLayout.selectTab(1);
        locationButton.setVisibility(View.GONE);

    }

    @Override
    public void switchToEarnings() {
        FragmentDriverEarnings fragmentDriverEarnings = (FragmentDriverEarnings) getSupportFragmentManager().findFragmentByTag("Earnings_Tag");
        if (fragmentDriverEarnings == null) {
            fragmentDriverEarnings = FragmentDriverEarnings.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentDriverEarnings, "Earnings_Tag").commit();
        tabLayout.selectTab(2);
        locationButton.setVisibility(View.GONE);

    }

    //StatusErrorPanel
    @Override
    public void showSelectedErrorPanel(int error) {
        // The delayed transition starts before applyTo so the constraint change animates. After
        // 400 ms, the panel's top moves over 400 ms to the spacer's top, and the ribbon, chained
        // to the panel's bottom, moves down with it.
        statusErrorPanel.setContentDescription(getContentDescriptionForError(error));
        statusErrorPanel.setCurrentError(error);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(defaultConstraint);

        AutoTransition transition = new AutoTransition();
        transition.setInterpolator(new DecelerateInterpolator());
        transition.setDuration(400);
        transition.setStartDelay(400);
        TransitionManager.beginDelayedTransition(defaultConstraint, transition);

        constraintSet.clear(R.id.statusErrorPanel, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.statusErrorPanel, ConstraintSet.TOP, R.id.statusBarSpacer, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.customStatusRibbonContainer, ConstraintSet.TOP, R.id.statusErrorPanel, ConstraintSet.BOTTOM, 0);

        constraintSet.applyTo(defaultConstraint);

    }

    @Override
    public void clearSelectedErrorPanel(final int error) {
        // Reverse move: the panel's bottom is pinned to the spacer's top, which places it above
        // the spacer, and the ribbon reattaches under the spacer. The error is reset only when the
        // transition ends, so the panel keeps its content while sliding away.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(defaultConstraint);

        AutoTransition transition = new AutoTransition();
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                statusErrorPanel.resetError(error);
            }
        });
        transition.setInterpolator(new DecelerateInterpolator());
        transition.setDuration(400);
        TransitionManager.beginDelayedTransition(defaultConstraint, transition);

        constraintSet.clear(R.id.statusErrorPanel, ConstraintSet.TOP);
        constraintSet.connect(R.id.statusErrorPanel, ConstraintSet.BOTTOM, R.id.statusBarSpacer, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.customStatusRibbonContainer, ConstraintSet.TOP, R.id.statusBarSpacer, ConstraintSet.BOTTOM, 0);

        constraintSet.applyTo(defaultConstraint);
    }

    @Override
    public boolean getErrorStatus(int error) {
        return statusErrorPanel.isErrorActive(error);
    }

    @Override
    public void forceAnimateInternetError(int error) {
        statusErrorPanel.forceAnimateShowError(error);
    }

    @Override
    public void forceHideAnimationErrorPanel(int error) {
        statusErrorPanel.forceAnimateHideError(error);
    }

    @Override
    public boolean isRatingModalShowing() {
        return passengerRatingView.isRatingVisible();
    }

    @Override
    public void enableAnimProtector() {
        animProtector.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableAnimProtector() {
        animProtector.setVisibility(View.GONE);
    }

    @Override
    public void showWrongVersionDialog() {
        // One-button dialog whose only action asks the presenter to open the app's store page.
        new TaxibeatDialog.Builder(ActDefault.this).setTitle(getResources().getString(R.string.updateAppTitleKey)).setTitleGravity(Gravity.CENTER).setImageResource(R.drawable.download_android).setMessage(getString(R.string.updateAppMessageKey)).setMessageColor(ContextCompat.getColor(this, R.color.navy50))
                .addButton().setText(getResources().getString(R.string.updateKey))
                .setStyle(2)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.goToPlayStore();
                    }
                }).buildButton()
                .build()
                .show();
    }

    @Override
    public void setAvailableUIForStatus() {
        // Online look: ribbon mode 0 and the tab bar style chosen by the presenter. The overlay is
        // made transparent, GONE and non-clickable so the map takes touches, and the location
        // button gets its online drawable.
        customStatusRibbonContainer.setCurrentRibbonMode(0);
        presenter.setAvailableUIForTabLayout();
        helperBackGroundView.setBackgroundColor(ContextCompat.getColor(getScreenContext(), R.color.transparent));
        helperBackGroundView.setVisibility(View.GONE);
        helperBackGroundView.setClickable(false);
        locationButton.setBackgroundResource(GraphicUtils.getStyledAttributeDrawableValue(getScreenContext(), R.attr.locationButtonDrawableOnline));
    }

    @Override
    public void setUnavailableUIForStatus() {
        // Offline look: dark tab bar, a visible overlay with the gradient centred on the padded
        // map, and the offline location-button drawable.
        customStatusRibbonContainer.setCurrentRibbonMode(0);
        setDarkStyleOnBeatTablayout();
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setBackground(statusGradient(false));
        locationButton.setBackgroundResource(GraphicUtils.getStyledAttributeDrawableValue(getScreenContext(), R.attr.locationButtonDrawableOffline));
    }

    @Override
    public void animateToReferallsTabUnavailable() {
        // Offline but on referrals: the map is recentred behind an opaque, clickable overlay in
        // the theme's backgroundDefaultColor, with bgwhite as fallback, and then the referrals
        // fragment is shown.
        presenter.setAvailableUIForTabLayout();
        presenter.centerDriverOnMap();
        customStatusRibbonContainer.drawerIconColor(true);
        helperBackGroundView.setClickable(true);
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), R.attr.backgroundDefaultColor, R.color.bgwhite));
        switchToReferrals();
    }

    @Override
    public void animateToStatusTabUnavailable() {
        setDarkStyleOnBeatTablayout();
        customStatusRibbonContainer.drawerIconColor(false);
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setClickable(false);
        helperBackGroundView.setBackground(statusGradient(false));
        // Going back to status reuses the last input stored in the intent, which onNewIntent keeps
        // current.
        switchToStatus((DefaultPresenter.Input) getIntent().getSerializableExtra(EXTRA_INPUT));
    }

    @Override
    public void animateToReferralsTabAvailable() {
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setClickable(true);
        helperBackGroundView.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), R.attr.backgroundDefaultColor, R.color.bgwhite));
        switchToReferrals();
    }

    @Override
    public void animateToStatusTabAvailable() {
        switchToStatus((DefaultPresenter.Input) getIntent().getSerializableExtra(EXTRA_INPUT));
    }

    @Override
    public void animateFromAvailableToUnavailableWhenNotInStatus() {
        // Ribbon animation 9 with no delay is the only change made when leaving availability away
        // from the status tab.
        customStatusRibbonContainer.setCurrentRibbonAnimation(9, 0);
    }

    @Override
    public void animateFromUnavailableToAvailableOnStatusTab() {
        // Sizes are read before anything changes, so the toast grows from the overlay's current
        // measured size, which is 0 if the overlay was never measured.
        final int originalHeight = helperBackGroundView.getMeasuredHeight();
        final int originalWidth = helperBackGroundView.getMeasuredWidth();
        final int deestinationHeightAndWidth = getResources().getDimensionPixelSize(R.dimen.status_online_onlineToast_dimen);

        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        // All seven animators are played together and are sequenced only by their own delays. The
        // overlay fades out from 200 to 500 ms. The toast then fades in from 500 to 750 ms while
        // its width and height grow with overshoot to status_online_onlineToast_dimen from 500 to
        // 900 ms. Label and text appear from 900 to 1000 ms, and the toast fades out from 1400 to
        // 2000 ms before being set GONE.
        ObjectAnimator backgroundAlphaAnimation = ObjectAnimator.ofFloat(helperBackGroundView, View.ALPHA, helperBackGroundView.getAlpha(), 0f);
        backgroundAlphaAnimation.setDuration(300);
        backgroundAlphaAnimation.setStartDelay(200);
        backgroundAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        backgroundAlphaAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                locationButton.setBackgroundResource(GraphicUtils.getStyledAttributeDrawableValue(getScreenContext(), R.attr.locationButtonDrawableOnline));
                helperBackGroundView.setBackgroundColor(ContextCompat.getColor(getScreenContext(), R.color.transparent));
                helperBackGroundView.setAlpha(1f);
                statusOnlineToast.setVisibility(View.VISIBLE);
                statusOnlineToast.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                statusOnlineToast.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                statusOnlineToastText.setAlpha(0f);
                statusOnlineToastLabel.setAlpha(0f);
            }

        });
        ObjectAnimator containerAlphaAnimation = ObjectAnimator.ofFloat(statusOnlineToast, View.ALPHA, 0f, 1f);
        containerAlphaAnimation.setDuration(250);
        containerAlphaAnimation.setStartDelay(500);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(originalWidth, deestinationHeightAndWidth);
        widthAnimator.setDuration(400);
        widthAnimator.setStartDelay(500);
        widthAnimator.setInterpolator(overshootInterpolator);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                statusOnlineToast.getLayoutParams().width = ((Integer) animation.getAnimatedValue());
                statusOnlineToast.requestLayout();
            }
        });
        ValueAnimator heightAnimator = ValueAnimator.ofInt(originalHeight, deestinationHeightAndWidth);
        heightAnimator.setDuration(400);
        heightAnimator.setStartDelay(500);
        heightAnimator.setInterpolator(overshootInterpolator);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                statusOnlineToast.getLayoutParams().height = ((Integer) animation.getAnimatedValue());
                statusOnlineToast.requestLayout();
            }
        });

        ObjectAnimator tagAlpha = ObjectAnimator.ofFloat(statusOnlineToastLabel, View.ALPHA, 0f, 1f);
        tagAlpha.setDuration(100);
        tagAlpha.setStartDelay(900);
        tagAlpha.setInterpolator(overshootInterpolator);

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(statusOnlineToastText, View.ALPHA, 0f, 1f);
        textAlpha.setDuration(100);
        textAlpha.setStartDelay(900);
        textAlpha.setInterpolator(overshootInterpolator);

        ObjectAnimator containerAlphaAnimation2 = ObjectAnimator.ofFloat(statusOnlineToast, View.ALPHA, 1f, 0f);
        containerAlphaAnimation2.setDuration(600);
        containerAlphaAnimation2.setStartDelay(1400);
        containerAlphaAnimation2.setInterpolator(new DecelerateInterpolator());
        containerAlphaAnimation2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                statusOnlineToast.setVisibility(View.GONE);
            }
        });

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(backgroundAlphaAnimation, containerAlphaAnimation, heightAnimator, widthAnimator, tagAlpha, textAlpha, containerAlphaAnimation2);
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Whether the set ends or is cancelled, the fragment container is forced visible
                // and opaque and the presenter checks for surge.
                super.onAnimationEnd(animation);
                fragmentContainer.setVisibility(View.VISIBLE);
                fragmentContainer.setAlpha(1);
                presenter.checkForSurge();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Ribbon animation 7 starts together with the set.
                customStatusRibbonContainer.setCurrentRibbonAnimation(7, 0);
            }
        });
        animationSet.start();

    }

    @Override
    public void animateUnavailableToAvailableWhenNotInStatus(boolean userInputResponse) {
        // Switches to status first, then repeats the status change through the presenter with the
        // caller's user-input flag.
        switchToStatus((DefaultPresenter.Input) getIntent().getSerializableExtra(EXTRA_INPUT));
        presenter.changeStatus(userInputResponse);
    }

    @Override
    public void animateFromAvailableToUnavailableOnStatusTab() {
        // Going offline on the status tab: the overlay fades from 0 to 1 over 200 ms. When the set
        // starts, the overlay becomes visible with the padded-centre gradient and the ribbon runs
        // animation 7. When the fade ends, the location button turns offline, and when the set
        // ends or is cancelled the tab bar turns dark.
        ObjectAnimator backgroundAlphaAnimation = ObjectAnimator.ofFloat(helperBackGroundView, View.ALPHA, 0f, 1f);
        backgroundAlphaAnimation.setDuration(200);
        backgroundAlphaAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                locationButton.setBackgroundResource(GraphicUtils.getStyledAttributeDrawableValue(getScreenContext(), R.attr.locationButtonDrawableOffline));
            }

        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(backgroundAlphaAnimation);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setDarkStyleOnBeatTablayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                helperBackGroundView.setVisibility(View.VISIBLE);
                helperBackGroundView.setBackground(statusGradient(false));
                customStatusRibbonContainer.setCurrentRibbonAnimation(7, 0);
            }
        });
        set.start();
    }

    @Override
    public void animateToEarningsTabAvailable() {
        // Earnings uses android:windowBackground, whereas referrals uses the app's
        // backgroundDefaultColor attribute; both fall back to bgwhite.
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setClickable(true);
        helperBackGroundView.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), android.R.attr.windowBackground, R.color.bgwhite));
        switchToEarnings();
    }

    @Override
    public void animateToEarningsTabUnavailable() {
        presenter.setAvailableUIForTabLayout();
        presenter.centerDriverOnMap();
        customStatusRibbonContainer.drawerIconColor(true);
        helperBackGroundView.setClickable(true);
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), android.R.attr.windowBackground, R.color.bgwhite));
        switchToEarnings();
    }

    @Override
    public void selectReferralsTab() {
        tabLayout.selectTab(1);
    }

    @Override
    public void selectEarningsTab() {
        tabLayout.selectTab(2);
    }

    @Override
    public void selectBonusesTab() {
        tabLayout.selectTab(3);
    }

    @Override
    public void setViewVisibilitiesForIncentives() {
        // Prepares the drawer icon, opaque overlay and hidden location button for incentives; the
        // fragment swap itself happens in switchToIncentivesTab.
        customStatusRibbonContainer.drawerIconColor(true);
        helperBackGroundView.setClickable(true);
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), android.R.attr.windowBackground, R.color.bgwhite));
        locationButton.setVisibility(View.GONE);
    }

    @Override
    public void switchToIncentivesTab() {
        // Same reuse-by-tag pattern, but the location button is left as it is;
        // setViewVisibilitiesForIncentives hides it.
        FragmentIncentives fragmentIncentives = (FragmentIncentives) getSupportFragmentManager().findFragmentByTag("Incentives_Tag");
        if (fragmentIncentives == null) {
            fragmentIncentives = FragmentIncentives.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentIncentives, "Incentives_Tag").commit();
        tabLayout.selectTab(3);
    }


    @Override
    public void moveDriversMarker(LatLng newPosition, float bearing) {
        // No-op until initDriverMarker has created the pin.
        if (driverPin == null)
            return;
        driverPin.setPosition(newPosition, bearing);
    }

    @Override
    public void removeDriversMarker() {
        // Removes the pin from the map by its id and drops the reference, so the next
        // initDriverMarker builds a new one.
        if (driverPin == null) {
            return;
        }

        map.removeMarker(driverPin.getPinId());
        driverPin = null;

    }

    @Override
    public void destroyRequest() {
        requestDelegate.destroy();
    }

    @Override
    public void initDriverMarker(LatLng position, float bearing, @Nullable String serviceCode, @Nullable String colorHex, boolean isCar) {
        // The first call builds, places and measures the pin with its service code, colour and car
        // flag. Later calls only move it, ignoring the new bearing and style arguments.
        if (driverPin == null) {
            driverPin = new DriverPin(this, map, serviceCode, colorHex, isCar);
            driverPin.initialize(position, bearing);
            driverPin.measurePinFromResource();
        } else {
            driverPin.setPosition(position);
        }

    }


    @Override
    public void setAcceptedRequestsUI() {
        // Accepted-requests look: ribbon mode 1, hidden location button and surge option off. A
        // clickable overlay in claimedRidesBackgroundColor, with navy100 as fallback, covers the
        // map.
        locationButton.setVisibility(View.GONE);
        customStatusRibbonContainer.setCurrentRibbonMode(1);
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setClickable(true);
        helperBackGroundView.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), R.attr.claimedRidesBackgroundColor, R.color.navy100));
        surgeOption(false);
    }


    @Override
    public void finishScreen() {
        this.finish();
    }

    @Override
    public void moveMapToPosition(LatLng newPosition, float zoom) {
        map.animateToPosition(newPosition, zoom);
    }

    @Override
    public void playUnavailableSound() {
        SoundUtils.startPlayer(this, "notavailable", 1);
    }

    @Override
    public void playAvailableSound() {
        SoundUtils.startPlayer(this, "available", 1);
    }

    /**
     * Error haptic followed by the cancel sound, played when the cancellation modal is shown.
     */
    private void playPassengerCancelledSoundNotification() {
        SoundUtils.startVibrator(this, Values.HAPTIC_FEEDBACK_ERROR);
        SoundUtils.startPlayer(this, "cancel_ride", 1);
    }

    @Override
    public void showMockGPSError() {
        Dialogs.showMockLocationDialog(this);
    }

    @Override
    public void showOtherDeviceConnectedDialog() {
        // Non-cancellable dialog. Retry repeats the status change with false as the user-input
        // flag, and cancel has no listener. An exception from building or showing is printed and
        // swallowed, in which case no dialog appears.
        try {
            new TaxibeatDialog.Builder(ActDefault.this)
                    .setTitle(getString(R.string.otherDeviceConnectedMessageKey)).setCanCancel(false)
                    .addButton()
                    .setText(getString(R.string.retryKey))
                    .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            presenter.changeStatus(false);
                        }
                    }).setStyle(2).buildButton()
                    .addButton()
                    .setText(getString(R.string.cancel))
                    .setStyle(0).buildButton()
                    .build().show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean hasAcceptedRequests() {
        return presenter.hasAcceptedRequests();
    }

    @Override
    public void clickedWithdrawAllAcceptedRequests() {
        presenter.clickedRejectAll();
    }


    @Override
    public void updateAcceptedRequests(String address, int numberOfRequests) {
        // The ribbon both refreshes and reveals the accepted-requests label with the address and
        // count.
        customStatusRibbonContainer.updateAndShowAcceptedRequests(address, numberOfRequests);
    }


    @Override
    public void forceLogout() {
        presenter.logoutChecksAndActions();
    }

    @Override
    public void setDarkStyleOnBeatTablayout() {
        // The dark style pairs the tab bar with a navy75 shadow; the light style takes the shadow
        // colour from a theme attribute, also falling back to navy75.
        tabLayout.setStyle(R.style.darkTabBarLayout);
        shadow.setBackgroundColor(ContextCompat.getColor(getScreenContext(), R.color.navy75));
    }

    @Override
    public void setLightStyleOnBeatTablayout() {
        tabLayout.setStyle(R.style.lightTabBarLayout);
        shadow.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), R.attr.col_navy10_to_navy75, ContextCompat.getColor(getScreenContext(), R.color.navy75)));
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error errorObject) {
        // Shows the error's message as a non-cancellable title with a single OK button that has no
        // listener.
        new TaxibeatDialog.Builder(ActDefault.this)
                .setTitle(errorObject.getMessage()).setCanCancel(false)
                .addButton()
                .setText(getString(R.string.OK))
                .setStyle(1).buildButton()
                .build().show();
    }

    @Override
    public void showGPSProblemDialog() {
        Dialogs.showErrorDialog(this, getString(R.string.gpsProblemMessageKey));
    }

    @Override
    public void showOpenGPSPrompt() {
        // Before API 21 a different prompt text is used. Tapping go sets ribbon mode 5 and asks
        // the presenter to open the GPS settings.
        int message = (Build.VERSION.SDK_INT < 21) ? R.string.opengps : R.string.opengpslollipop;
        TaxibeatDialog dialog = new TaxibeatDialog.Builder(ActDefault.this)
                .setTitle(getString(message)).setCanCancel(false)
                .addButton()
                .setText(getResources().getString(R.string.go))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        customStatusRibbonContainer.setCurrentRibbonMode(5);
                        presenter.openGPSSettings();
                    }
                })
                .setStyle(2).buildButton()
                .setContentDescription("openGPSPromptAccId")
                .build();
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false when a request is on screen or the current fragment is not a TabScreen,
        // leaving back handling to the caller. Otherwise the tab fragment gets the first chance.
        // If it does not consume back and is not the status fragment, tab 0 is selected. In both
        // cases true is returned, so back on earnings with nothing to pop selects tab 0.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (requestDelegate.requestIsDisplaying()) return false;
        if (fragment instanceof TabScreen) {

            if (!((TabScreen) fragment).handleBackPressed()) {

                if (!(fragment instanceof FragmentStatus)) {
                    tabLayout.selectTab(0);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }


    @Override
    public void showLoading() {
        customStatusRibbonContainer.showLoading();
    }

    @Override
    public void hideLoading() {
        customStatusRibbonContainer.hideLoading();
    }


    @Override
    public void showNoInternetError() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the activity's own teardown.
        this.presenter.destroy();
    }


    @Override
    public void onBackPressed() {
        // Back is routed through the presenter instead of the default activity behaviour.
        presenter.backPressed();
    }


    @Override
    public Presenter getCurrentPresenter() {
        return this.presenter;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The location button's listener is set in initializeViews, the
        // cancelled OK button's in playShowPassengerCancelledAnimation, and the queue buttons' in
        // showQueueStatusViews.
        if (v.getId() == R.id.locationButton) {
            presenter.resetViewInStatusConstainer();
        } else if (v.getId() == R.id.cancelledOkBtn) {
            presenter.onCancelledMsgOkClicked();
        }else if(v.getId() == R.id.leaveQueueButton) {
            presenter.onLeaveQueueRequested();
        }
        else if(v.getId() == R.id.startRideButton) {
            presenter.onStartQueueRideRequested();
        }
    }

    @Override
    public void removePreviousStateFromIntent() {
        // Only the previous-State extra is removed; the stored input stays for later tab switches.
        if(getIntent().getSerializableExtra(EXTRA_STATE) != null) {
            getIntent().removeExtra(EXTRA_STATE);
        }
    }

    @Override
    public void animateShowPassengerCancelledModal(String title, String subtitle, @DrawableRes int image,
                                                   String panelContentD, String imageCD) {
        // The first call inflates the ViewStub, which replaces itself with the panel, so later
        // calls find the panel directly by id. Texts, image and accessibility descriptions are
        // filled in before the entry animation and the sound with haptic.
        cancelledContainer = (ViewGroup) findViewById(R.id.passCancelledPanel);
        if (cancelledContainer == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewStubPassCancelled);
            cancelledContainer = (ViewGroup) viewStub.inflate();
        }
        View cancelledViewItemsContainer = cancelledContainer.findViewById(R.id.cancelViewsContainer);
        TaxibeatTextView titleLabel = (TaxibeatTextView) cancelledContainer.findViewById(R.id.cancelledTitle);
        TaxibeatTextView subtitleLabel = (TaxibeatTextView) cancelledContainer.findViewById(R.id.cancelledSubtitle);
        ImageView imageView = (ImageView) cancelledContainer.findViewById(R.id.cancelledImage);
        cancelledViewItemsContainer.setContentDescription(panelContentD);
        titleLabel.setText(title);
        subtitleLabel.setText(subtitle);
        imageView.setImageResource(image);
        imageView.setContentDescription(imageCD);
        playShowPassengerCancelledAnimation();
        playPassengerCancelledSoundNotification();
    }

    private void playShowPassengerCancelledAnimation() {
        // Timeline: after the set's 400 ms delay, the whole panel slides in over 300 ms with
        // translationX going from the window width to 0. Once the slide ends, the inner items wait
        // their own 300 ms and then fade in and rise 40 dp over 300 ms. For a 1080 px window, the
        // panel starts 1080 px to the right and the items finish about 1300 ms after the call.
        final Point windowSize = ViewUtils.getWindowSize(ActDefault.this);
        final ViewGroup cancelledItemsContainer = (ViewGroup) cancelledContainer.findViewById(R.id.cancelViewsContainer);
        // Both layers start INVISIBLE and become visible only when their animations start, so
        // nothing flashes at its final position first. Alpha is reset because the hide animation
        // leaves the panel at 0.
        cancelledItemsContainer.setVisibility(View.INVISIBLE);
        cancelledContainer.setVisibility(View.INVISIBLE);
        cancelledContainer.setAlpha(1);
        // A hardware layer is used only for the animation and is reset to none when the set ends.
        cancelledContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ((TaxibeatButton) cancelledContainer.findViewById(R.id.cancelledOkBtn)).setOnClickListener(this);
        AccelerateInterpolator accelerator = new AccelerateInterpolator();


        ObjectAnimator slideInOnY = ObjectAnimator.ofFloat(cancelledContainer, View.TRANSLATION_X, windowSize.x, 0);
        slideInOnY.setDuration(300);
        slideInOnY.setInterpolator(accelerator);
        slideInOnY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelledContainer.setVisibility(View.VISIBLE);
            }

            // The two-argument start callback is also overridden, so the panel becomes visible
            // whichever variant the platform delivers.
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                cancelledContainer.setVisibility(View.VISIBLE);
            }
        });
        // 40 dp converted to pixels for the items' starting vertical offset.
        float param = ViewUtils.dpToPx(getResources(), 40);
        ObjectAnimator alphaChange = ObjectAnimator.ofFloat(cancelledItemsContainer, View.ALPHA, 0, 1);
        alphaChange.setDuration(300);
        alphaChange.setStartDelay(300);
        alphaChange.setInterpolator(accelerator);

        ObjectAnimator slideDown = ObjectAnimator.ofFloat(cancelledItemsContainer, View.TRANSLATION_Y, param, 0);
        slideDown.setDuration(300);
        slideDown.setStartDelay(300);
        slideDown.setInterpolator(accelerator);
        slideDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelledItemsContainer.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cancelledContainer.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        animatorSet.play(alphaChange).with(slideDown).after(slideInOnY);
        animatorSet.start();
    }

    @Override
    public void showPassengerRatingModal(State state, LatLng driverPosition) {
        passengerRatingView.initPresenter(state, driverPosition, 2000);
    }

    @Override
    public void animateHideCancelledMsgModal() {
        // The OK listener is removed first, so a tap during the 300 ms fade cannot report a second
        // time; the panel is set GONE when the fade ends. Nothing happens if the panel was never
        // inflated.
        cancelledContainer = (ViewGroup) findViewById(R.id.passCancelledPanel);
        if (cancelledContainer != null) {
            clearOkButtonListener(cancelledContainer);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cancelledContainer, View.ALPHA, 1, 0);
            alphaAnimator.setDuration(300);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cancelledContainer.setVisibility(View.GONE);
                }
            });
            alphaAnimator.start();
        }
    }

    @Override
    public void hideCancelMessageNoAnim() {
        // Immediate variant of the hide: listener cleared and panel set GONE without a fade.
        cancelledContainer = (ViewGroup) findViewById(R.id.passCancelledPanel);
        if (cancelledContainer != null) {
            clearOkButtonListener(cancelledContainer);
            cancelledContainer.setVisibility(View.GONE);
        }
    }

    private void clearOkButtonListener(ViewGroup cancelledContainer) {
        TaxibeatButton okBtn = (TaxibeatButton) cancelledContainer.findViewById(R.id.cancelledOkBtn);
        okBtn.setOnClickListener(null);
    }

    @Override
    public boolean isCancelMessageShowing() {
        // Uses the cached field, which stays null until the panel is first looked up.
        return cancelledContainer != null && cancelledContainer.getVisibility() == View.VISIBLE;
    }


    @Override
    public boolean isBlockedScreenVisible() {
        return blockedContainer != null && blockedContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void initBlockedViews() {
        // Blocked look: shadow and location button hidden and the fragment area made INVISIBLE, so
        // it keeps its space. The blocked container is shown over a clickable dark overlay, and
        // the ribbon goes to mode 3.
        shadow.setVisibility(View.GONE);
        locationButton.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.INVISIBLE);
        blockedContainer.setVisibility(View.VISIBLE);
        helperBackGroundView.setClickable(true);
        helperBackGroundView.setVisibility(View.VISIBLE);
        helperBackGroundView.setBackgroundColor(ContextCompat.getColor(getScreenContext(), R.color.navy100_op80));
        customStatusRibbonContainer.setCurrentRibbonMode(3);
    }

    @Override
    public void showBlockedTimerScreen(int time, String reason, String description) {
        // The layout is inflated and attached into blockedContainer, so each call adds to what is
        // already there until emptyBlockingViews clears it. When the timer finishes, the account
        // is refreshed and the tabs are shown again. A null or empty description hides the
        // subtitle.
        View v = LayoutInflater.from(this).inflate(R.layout.blocked_timer, blockedContainer);
        ((TimerView) v.findViewById(R.id.timer)).setTime(time);
        ((TimerView) v.findViewById(R.id.timer)).startCounting();
        ((TimerView) v.findViewById(R.id.timer)).setOnBlockedFinishedListener(new OnBlockedFinishedListener() {
            @Override
            public void onFinish() {
                presenter.refreshAccount();
                manipulateReferralsView(true);
            }
        });
        ((TaxibeatTextView) v.findViewById(R.id.blocked_reason)).setText(reason);
        TaxibeatTextView subtittle = (TaxibeatTextView) v.findViewById(R.id.blocked_description);
        if (description == null || description.equals("")) {
            subtittle.setVisibility(View.GONE);
        } else {
            subtittle.setText(description);
        }

    }

    @Override
    public void showBlockedForeverScreen(String reason, String description) {
        // Permanent block, using the same layout as the criminal-records case with the suspended
        // title; a null or empty description hides the subtitle.
        View v = LayoutInflater.from(this).inflate(R.layout.blocked_layout, blockedContainer);
        ((TaxibeatTextView) v.findViewById(R.id.blocked_reason)).setText(reason);
        ((TaxibeatTextView) v.findViewById(R.id.blockedTitle)).setText(R.string.accountSuspendedDueToKey);
        TaxibeatTextView subtittle = (TaxibeatTextView) v.findViewById(R.id.blocked_description);
        if (description == null || description.equals("")) {
            subtittle.setVisibility(View.GONE);
        } else {
            subtittle.setText(description);
        }
    }

    @Override
    public void showBlockedForCriminalRecordsScreen(String reason, String description) {
        // Same layout as the permanent block, with a different illustration and the thank-you
        // title.
        View v = LayoutInflater.from(this).inflate(R.layout.blocked_layout, blockedContainer);
        ((TaxibeatTextView) v.findViewById(R.id.blocked_reason)).setText(reason);
        TaxibeatTextView titleLabel = (TaxibeatTextView) v.findViewById(R.id.blockedTitle);
        ((ImageView) v.findViewById(R.id.blocked_icon)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.rejected_for_criminal_application_illustration));
        titleLabel.setText(getString(R.string.criminalUploadThankYouKey));
        TaxibeatTextView subtittle = (TaxibeatTextView) v.findViewById(R.id.blocked_description);
        if (description == null || description.equals("")) {
            subtittle.setVisibility(View.GONE);
        } else {
            subtittle.setText(description);
        }
    }

    @Override
    public void showBlockedForMissingInvoicingDetailsScreen(@NotNull String title, @NotNull String message) {
        // A layout with a call-to-action button that reports to the presenter. The message is
        // declared non-null, and an empty one hides the subtitle.
        View v = LayoutInflater.from(this).inflate(R.layout.blocked_layout_with_cta, blockedContainer);
        ((TaxibeatTextView) v.findViewById(R.id.blocked_reason)).setText(title);
        ((ImageView) v.findViewById(R.id.blocked_icon)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.block_screen_illustration));
        MainClickToActionButton completeProfileBtn = v.findViewById(R.id.mcta_invoicing_details_save);
        completeProfileBtn.setOnClickListener(view -> {
            presenter.completeInvoicingDetailsClicked();
        });
        TaxibeatTextView subtittle = (TaxibeatTextView) v.findViewById(R.id.blocked_description);
        if (!message.isEmpty()) {
            subtittle.setText(message);
        } else {
            subtittle.setVisibility(View.GONE);
        }
    }

    @Override
    public void emptyBlockingViews() {
        blockedContainer.removeAllViews();
    }

    @Override
    public void hideBlockAndRestoreViews() {
        // Undoes initBlockedViews except for the location button, which
        // setUnavailableViewsOnStatusAfterBlocked restores. The blocked container is hidden but
        // keeps its children until emptyBlockingViews runs, and the tabs are shown again if any
        // exist.
        shadow.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);
        helperBackGroundView.setClickable(false);
        customStatusRibbonContainer.setCurrentRibbonMode(0);
        blockedContainer.setVisibility(View.GONE);
        manipulateReferralsView(true);
    }

    @Override
    public void showUpdateAvatarDialog() {
        // Later and continue both report to the presenter; the icon is drawn from the icon font at
        // 50 dp.
        new TaxibeatDialog.Builder(ActDefault.this)
                .setTitle(getString(R.string.uploadAvatarKey))
                .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                .setIconFontSize(ViewUtils.dpToPx(getResources(), 50))
                .setIconFont("x")
                .setMessage(getString(R.string.clearPicAndMandatoryPicWarningKey))
                .addButton()
                .setText(getString(R.string.later))
                .setStyle(1)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.sentDialogSkiped();
                    }
                }).buildButton()
                .addButton()
                .setText(getString(R.string.continueKey))
                .setStyle(2)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.goToChangeAvatar();
                    }
                }).buildButton().build().show();
    }


    @Override
    public void manipulateReferralsView(boolean show) {
        if (show) {
            showTabs();
        } else {
            hideTabs();
        }
    }


    @Override
    public void setUnavailableViewsOnStatusAfterBlocked() {
        // Restores the status tab after a block while offline: location button back, gradient
        // centred on the padded map, fragment area opaque.
        locationButton.setVisibility(View.VISIBLE);
        helperBackGroundView.setBackground(statusGradient(false));
        fragmentContainer.setAlpha(1);
    }

    @Override
    public void hideAcceptedRequestsLabelOnRibbon() {
        // Mode 2 steps back to mode 1; any other mode is left alone.
        if (customStatusRibbonContainer.getCurrentRibbonMode() == 2) {
            customStatusRibbonContainer.setCurrentRibbonMode(1);
        }
    }

    @Override
    public void addPolygon(ZoneWithSurge zoneWithSurge) {
        // The zone id becomes the polygon id, which clearPolygons later uses. Colours are parsed
        // with Color.parseColor, which throws IllegalArgumentException for a string it cannot
        // parse, and night colours are used when the presenter reports night mode. A surge pin
        // with the formatted amount is placed at the zone centre before the polygon is added.
        TaxibeatPolygon polygon = new TaxibeatPolygon();
        polygon.setId(zoneWithSurge.getPolygonZone().getIdZone());
        polygon.setPoints(zoneWithSurge.getPolygonZone().getGeoJsonList());
        polygon.setStrokeWidth(ViewUtils.dpToPx(getResources(), 1));
        if (presenter.isNightModeNowActive()) {
            polygon.setStrokeColor(Color.parseColor(zoneWithSurge.getSurge().getStrokeColorNightString()));
            polygon.setFillColor(Color.parseColor(zoneWithSurge.getSurge().getColorNightString()));
        } else {
            polygon.setStrokeColor(Color.parseColor(zoneWithSurge.getSurge().getStrokeColorDayString()));
            polygon.setFillColor(Color.parseColor(zoneWithSurge.getSurge().getColorDayString()));
        }
        SurgePin surgePin = new SurgePin(this, map);
        surgePin.initialize(zoneWithSurge.getPolygonZone().getCenter(), 0f);
        surgePin.setSurgePin(zoneWithSurge.getSurge().getAmountFormatted());
        map.addPolygon(polygon);
    }

    @Override
    public void clearPolygons(String id) {
        map.clearAnyPolygonWithMarker(id);
    }

    @Override
    public void setMapTopPaddingValueAndCenterMap(int elementsHeight) {
        // The top padding is the ribbon height plus the system inset plus the caller's element
        // height, for example 168 + 63 + 240 = 471 px. It is handed to the presenter, whose
        // getViewsTopPadding is what mapCenterSetGradientCenter reads.
        int mapPadding = customStatusRibbonContainer.getHeight() + systemInsetTop + elementsHeight;
        presenter.setViewsTopPadding(mapPadding);
    }

    @Override
    public void setMapTopPadding(int topPadding) {
        // The bottom padding keeps the map clear of the tab bar, and the driver is recentred
        // afterwards so the new padding takes effect.
        map.setPadding(0, topPadding, 0, tabLayout.getHeight());
        presenter.centerDriverOnMap();
    }

    @Override
    public void setMapPadding() {
        // Default padding, used after a request: ribbon height on top and tab bar height at the
        // bottom, without the system inset.
        map.setPadding(0, customStatusRibbonContainer.getHeight(), 0, tabLayout.getHeight());
    }

    @Override
    public void animateToStatusTabBlocked() {
        // Returns to status with the stored input and lets the presenter start its block-status
        // tasks.
        switchToStatus((DefaultPresenter.Input) getIntent().getSerializableExtra(EXTRA_INPUT));
        presenter.initBlockStatusTasks();
    }


    private Drawable statusGradient(final boolean shouldAnimateToNavy) {
        // Returns the shared drawable at once when it is already centred as requested, or when
        // there is no top padding (centre 0.5), so nothing animates. Otherwise the animation waits
        // until helperBackGroundView is measured, while the flag is updated right away. A second
        // call with the same argument therefore returns without queuing another animation.
        if (shouldAnimateToNavy == isCurrentCenterFullScreen || mapCenterSetGradientCenter() == .5f)
            return gradientDrawable;

        // moves the radial gradient's center and radius between the padded map center and the full screen center
        ViewUtils.onViewMeasureListener(helperBackGroundView, new ViewUtils.OnViewMeasureListener() {
            @Override
            public void onViewMeasured(View v) {
                // The radius scales with the overlay width, or its height in landscape. Moving to
                // full screen on a 1080 px width grows it from 648 to 864 px over 200 ms, while
                // the centre moves over 250 ms from the padded map centre to 0.5. The reverse call
                // swaps both ranges.
                int width = helperBackGroundView.getMeasuredWidth();
                final ValueAnimator centerHeightValueAnimator;
                final double startGradientSize;
                final double endGradientSize;

                DecelerateInterpolator interpolator = new DecelerateInterpolator();
                if (shouldAnimateToNavy) {
                    centerHeightValueAnimator = ValueAnimator.ofFloat(mapCenterSetGradientCenter(), .5f);
                    startGradientSize = 0.6;
                    endGradientSize = 0.8;
                } else {
                    centerHeightValueAnimator = ValueAnimator.ofFloat(.5f, mapCenterSetGradientCenter());
                    startGradientSize = 0.8;
                    endGradientSize = 0.6;
                }
                centerHeightValueAnimator.setDuration(250);
                centerHeightValueAnimator.setInterpolator(interpolator);
                centerHeightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        gradientDrawable.setGradientCenter(.5f, (float) animation.getAnimatedValue());
                    }
                });
                int centerWidth = width;
                if (ViewUtils.isLandscape(getScreenContext()))
                    centerWidth = helperBackGroundView.getMeasuredHeight();
                ValueAnimator radiusAnimator = ValueAnimator.ofFloat((float) ((centerWidth * startGradientSize)), (float) ((centerWidth * endGradientSize)));
                radiusAnimator.setDuration(200);
                radiusAnimator.setInterpolator(interpolator);
                radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        gradientDrawable.setGradientRadius((float) animation.getAnimatedValue());
                    }
                });
                AnimatorSet set = new AnimatorSet();
                set.playTogether(centerHeightValueAnimator, radiusAnimator);
                set.start();

            }
        });
        isCurrentCenterFullScreen = shouldAnimateToNavy;
        return gradientDrawable;
    }

    private float mapCenterSetGradientCenter() {
        // Gives the vertical centre of the area below the top padding as a fraction of the overlay
        // height. A height of 1000 with padding 200 gives ((1000 - 200) / 2 + 200) / 1000 = 0.6. A
        // padding of 0 or -1 gives 0.5.
        double bgHeight = helperBackGroundView.getHeight();
        double yPadding = (double) presenter.getViewsTopPadding();
        if (yPadding == -1 || yPadding == 0) return .5f;
        return (float) (((bgHeight - yPadding) / 2 + yPadding) / bgHeight);
    }

    @Override
    public boolean isQueueModalShowing() {
        return nearbyQueueDialog != null && nearbyQueueDialog.isShowing();
    }

    @Override
    public void playQueueAlertSound() {
        // Any previous task is cancelled before the field is overwritten, so its reference is
        // never lost while running. The new task starts at once and plays the named sound on each
        // update.
        stopQueueAlertSound();
        queueAlertSoundTask = new RepeatableTask(3500L, new RepeatableTask.TaskListenerAdapter() {
            @Override
            public void onTaskUpdate() {
                super.onTaskUpdate();
                SoundUtils.startPlayer(ActDefault.this, "changedestination", 1);
            }
        });
        queueAlertSoundTask.startNow();
    }

    @Override
    public void stopQueueAlertSound() {
        if (queueAlertSoundTask != null) {
            queueAlertSoundTask.cancel();
        }
    }

    @Override
    public void showNearbyQueueAlert(@NonNull BeatQueue queue) {
        // Stored in the field so isQueueModalShowing and hideNearbyQueueAlert can reach it. Enter
        // and remind-me-later both report the same queue back to the presenter.
        nearbyQueueDialog = new TaxibeatDialog.Builder(getScreenContext())
                .setTitle(queue.getName())
                .setTitleGravity(Gravity.CENTER)
                .setImageResource(R.drawable.beat_queue_illustration)
                .setMessage(getString(R.string.withinQueueAreaMessageKey))
                .setMessageColor(ContextCompat.getColor(getScreenContext(), R.color.navy100))
                .addButton()
                .setText(getResources().getString(R.string.enterQueueKey))
                .setStyle(2)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.onEnterQueueRequested(queue);
                    }
                }, true).buildButton()
                .addButton()
                .setText(getString(R.string.remindMeLaterKey))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.onQueueIgnoredRequested(queue);
                    }
                })
                .setStyle(1).buildButton()
                .build();
        nearbyQueueDialog.show();
    }

    @Override
    public void showLeaveQueueConfirmationDialog() {
        // Only the leave button reports to the presenter; cancel has no listener.
        new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.queueLeaveQueueConfirmationKey))
                .setTitleGravity(Gravity.LEFT)
                .addButton()
                .setText(getString(R.string.queueLeaveQueueKey))
                .setStyle(0)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.onLeaveQueueConfirmed();
                    }
                })
                .buildButton()
                .addButton()
                .setText(getString(R.string.cancel))
                .setStyle(1)
                .buildButton()
                .build()
                .show();
    }

    @Override
    public void showQueueStartRideConfirmation() {
        // Same shape as the leave confirmation: only the start button reports, and cancel has no
        // listener.
        new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.queueStartRideConfirmationKey))
                .setTitleGravity(Gravity.LEFT)
                .addButton()
                .setText(getString(R.string.queueStartRideKey))
                .setStyle(2)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        presenter.onStartRideConfirmed();
                    }
                })
                .buildButton()
                .addButton()
                .setText(getString(R.string.cancel))
                .setStyle(1)
                .buildButton()
                .build()
                .show();
    }

    @Override
    public void hideNearbyQueueAlert() {
        if (isQueueModalShowing()) {
            nearbyQueueDialog.dismiss();
        }
    }

    @Override
    public void showQueueFullError() {
        // Any showing queue-full dialog is dismissed before a new one is built, so at most one is
        // on screen.
        if (queueFullDialog != null && queueFullDialog.isShowing()) {
            queueFullDialog.dismiss();
        }
        queueFullDialog = new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.queueAreaIsFullKey))
                .setCanCancel(true)
                .build();
        queueFullDialog.show();
    }

    @Override
    public boolean isShowingQueueFullError() {
        return queueFullDialog != null && queueFullDialog.isShowing();
    }

    @Override
    public void dismissFullQueueError() {
        // The reference is cleared even if the dialog was not showing, so isShowingQueueFullError
        // returns false afterwards.
        if (queueFullDialog != null && queueFullDialog.isShowing()) {
            queueFullDialog.dismiss();
        }
        queueFullDialog = null;
    }

    @Override
    public boolean isMinimized() {
        // Reads the application-wide minimized flag held by the driver application instance.
        return DriverApplication.getInstance().isMinimized();
    }

    @Override
    public void updateQueueStatusViews(@NonNull BeatQueueStatusResponse queueStatus, @NonNull String hotelName) {
        // Does nothing until showQueueStatusViews has inflated the panel. With no plates for the
        // driver ahead, the plates and their label are hidden and the first-in-line label is
        // shown; otherwise the reverse, with the plates text filled in.
        if (queueStatusPanel == null) {
            return;
        }
        queueNumber.setText(String.valueOf(queueStatus.getPosition()));
        queueHotelName.setText(hotelName);
        if (queueStatus.getPlatesDriverAhead() == null) {
            queuePlatesFront.setVisibility(View.GONE);
            queuePlatesLabel.setVisibility(View.GONE);
            queueFirstInLineLabel.setVisibility(View.VISIBLE);
        } else {
            queueFirstInLineLabel.setVisibility(View.GONE);
            queuePlatesLabel.setVisibility(View.VISIBLE);
            queuePlatesFront.setVisibility(View.VISIBLE);
            queuePlatesFront.setText(queueStatus.getPlatesDriverAhead());
        }
    }

    @Override
    public void showQueueStatusViews(boolean show, boolean hasFakeRide) {
        // Inflates the stub on the first call and looks up the child views again on every call.
        // The slider is reset each time and the two groups are shown according to the flags.
        // Completing the slide reports the end of the queue ride, and the start and leave buttons
        // are routed to onClick.
        if (queueStatusPanel == null) {
            ViewStub viewStub = findViewById(R.id.viewStubQueueStatus);
            queueStatusPanel = (ConstraintLayout) viewStub.inflate();
        }

        queueHotelName = queueStatusPanel.findViewById(R.id.hotelName);
        queueNumber = queueStatusPanel.findViewById(R.id.queueNumber);
        queuePlatesFront = queueStatusPanel.findViewById(R.id.plates);
        queueStatusErrorPanel = queueStatusPanel.findViewById(R.id.queueStatusErrorPanel);
        SlideToConfirmButton slideBtn = queueStatusPanel.findViewById(R.id.queueSlideBtn);
        queueFirstInLineLabel = queueStatusPanel.findViewById(R.id.firstInLineLabel);
        Group fakeRideGroup = queueStatusPanel.findViewById(R.id.fakeRideGroup);
        Group queueStatusGroup = queueStatusPanel.findViewById(R.id.queueStatusGroup);
        slideBtn.reset(50);
        queueStatusGroup.setVisibility(show ? View.VISIBLE : View.GONE);
        fakeRideGroup.setVisibility(hasFakeRide ? View.VISIBLE : View.GONE);
        slideBtn.setInteractionListener(new SlideToConfirmButton.OnInteractionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {
                presenter.onQueueEndRideRequested();
            }
        });
        queueStatusPanel.setVisibility(View.VISIBLE);
        queuePlatesLabel = queueStatusPanel.findViewById(R.id.frontDriverLabel);
        TaxibeatButton startBtn = queueStatusPanel.findViewById(R.id.startRideButton);
        startBtn.setOnClickListener(this);
        TaxibeatButton leaveBtn = queueStatusPanel.findViewById(R.id.leaveQueueButton);
        leaveBtn.setOnClickListener(this);
    }

    @Override
    public void showQueueErrorPanel(int error) {
        // Same slide-in as the main error panel, inside the queue panel. After a 400 ms delay the
        // panel is pinned to the parent's top, and the hotel name drops below it with the error
        // margin.
        if(queueStatusErrorPanel == null) {
            return;
        }
        queueStatusErrorPanel.setCurrentError(error);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(queueStatusPanel);
        AutoTransition transition = new AutoTransition();
        transition.setInterpolator(new DecelerateInterpolator());
        transition.setDuration(400);
        transition.setStartDelay(400);
        TransitionManager.beginDelayedTransition(queueStatusPanel, transition);
        constraintSet.clear(R.id.queueStatusErrorPanel, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.hotelName, ConstraintSet.TOP, R.id.queueStatusErrorPanel, ConstraintSet.BOTTOM,
                (int) getResources().getDimension(R.dimen.queue_hotel_margin_top_error));
        constraintSet.connect(R.id.queueStatusErrorPanel, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                0);
        constraintSet.connect(R.id.queueStatusErrorPanel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.queueStatusErrorPanel, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.setVisibility(R.id.queueStatusErrorPanel, View.VISIBLE);
        constraintSet.applyTo(queueStatusPanel);
    }

    @Override
    public void hideQueueErrorPanel(final int error) {
        // Reverse move: the panel's bottom is pinned to the parent's top and it is set GONE, and
        // the hotel name returns to its normal top margin. The error is reset only when the
        // transition ends.
        if(queueStatusErrorPanel == null) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(queueStatusPanel);
        AutoTransition transition = new AutoTransition();
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                queueStatusErrorPanel.resetError(error);
            }
        });
        transition.setInterpolator(new DecelerateInterpolator());
        transition.setDuration(400);
        TransitionManager.beginDelayedTransition(queueStatusPanel, transition);

        constraintSet.clear(R.id.queueStatusErrorPanel, ConstraintSet.TOP);
        constraintSet.connect(R.id.hotelName, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                (int) getResources().getDimension(R.dimen.queue_hotel_margin_top));
        constraintSet.connect(R.id.queueStatusErrorPanel, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.queueStatusErrorPanel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.queueStatusErrorPanel, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.setVisibility(R.id.queueStatusErrorPanel, View.GONE);
        constraintSet.applyTo(queueStatusPanel);
    }

    @Override
    public void hideQueueStatusViews() {
        if (queueStatusPanel == null) {
            return;
        }
        queueStatusPanel.setVisibility(View.GONE);
    }

    @Override
    public void hideQueueViewsAndShowFakeRide() {
        // Group visibilities are changed through the constraint set, so the transition animates
        // the swap from the queue-status group to the fake-ride group.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(queueStatusPanel);
        AutoTransition transition = new AutoTransition();
        TransitionManager.beginDelayedTransition(queueStatusPanel, transition);
        constraintSet.setVisibility(R.id.queueStatusGroup, View.GONE);
        constraintSet.setVisibility(R.id.fakeRideGroup, View.VISIBLE);
        constraintSet.applyTo(queueStatusPanel);

    }

    @Override
    public void showRequestActions() {
        // The delegate attaches its request UI to rootLayout and initializes it.
        requestDelegate.attachAndInitRequest();

    }

    @Override
    public void showGenericLoading() {
        Dialogs.showWaitingDialog(this);
    }

    @Override
    public void hideGenericLoading() {
        Dialogs.closeWaitingDialog();
    }

    @Override
    public void beforeRequestCallActions() {
        // Before a request is shown, the drawer is closed and surge markers hidden. The
        // background, error panel, ribbon, shadow, fragment area and tab bar then fade to
        // INVISIBLE over 300 ms, keeping their space so restoring them does not reflow the layout.
        closeMenu();
        hideSurgesMarkers();

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(defaultConstraint);
        AutoTransition transition = new AutoTransition();
        transition.setDuration(300);
        TransitionManager.beginDelayedTransition(defaultConstraint, transition);
        constraintSet.setVisibility(generalBg.getId(), View.INVISIBLE);
        constraintSet.setVisibility(statusErrorPanel.getId(), View.INVISIBLE);
        constraintSet.setVisibility(customStatusRibbonContainer.getId(), View.INVISIBLE);
        constraintSet.setVisibility(shadow.getId(), View.INVISIBLE);
        constraintSet.setVisibility(fragmentContainer.getId(), View.INVISIBLE);
        constraintSet.setVisibility(tabLayout.getId(), View.INVISIBLE);
        constraintSet.applyTo(defaultConstraint);
    }

    @Override
    public void afterRequestActions() {
        // Restores the views and then lets the presenter choose the screen; the ride-won variant
        // skips that choice.
        restoreViewsAnimationsAfterRequest();
        presenter.showCorrectScreenAfterRequest();
    }

    @Override
    public void afterRequestActionsWithRideWon() {
        restoreViewsAnimationsAfterRequest();

    }

    private void restoreViewsAnimationsAfterRequest() {
        // Restores each view hidden in beforeRequestCallActions. It then clears the request input,
        // resets map padding to the ribbon and tab heights, and restores the tab's background
        // before recentring the driver, so the centring uses the new padding.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(defaultConstraint);
        AutoTransition transition = new AutoTransition();
        transition.setDuration(300);
        TransitionManager.beginDelayedTransition(defaultConstraint, transition);
        constraintSet.setVisibility(generalBg.getId(), View.VISIBLE);
        constraintSet.setVisibility(statusErrorPanel.getId(), View.VISIBLE);
        constraintSet.setVisibility(customStatusRibbonContainer.getId(), View.VISIBLE);
        constraintSet.setVisibility(shadow.getId(), View.VISIBLE);
        constraintSet.setVisibility(fragmentContainer.getId(), View.VISIBLE);
        constraintSet.setVisibility(tabLayout.getId(), View.VISIBLE);
        constraintSet.applyTo(defaultConstraint);

        presenter.clearRequestInput();
        setMapPadding();
        presenter.restoreBackgroundForCurrentTab();
        presenter.centerDriverOnMap();
    }

    @Override
    public void setBackGroundForCurrentTabWhenAvailable() {
        // On the status tab (type 0) the overlay is removed so the map is usable. Types 1 to 3 get
        // an opaque, clickable overlay in windowBackground, and any other type changes nothing.
        if (tabLayout.getActiveTab().getType() == 0) {
            helperBackGroundView.setBackgroundColor(ContextCompat.getColor(getScreenContext(), R.color.transparent));
            helperBackGroundView.setVisibility(View.GONE);
            helperBackGroundView.setClickable(false);
        } else if (tabLayout.getActiveTab().getType() == 1 || tabLayout.getActiveTab().getType() == 2 || tabLayout.getActiveTab().getType() == 3) {
            helperBackGroundView.setClickable(true);
            helperBackGroundView.setVisibility(View.VISIBLE);
            helperBackGroundView.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), android.R.attr.windowBackground, R.color.bgwhite));
        }
    }

    @Override
    public void setBackGroundForCurrentTabWhenUnavailable() {
        // Offline always shows a non-clickable overlay: the gradient on the status tab and the
        // windowBackground colour on tabs 1 to 3.
        helperBackGroundView.setClickable(false);
        helperBackGroundView.setVisibility(View.VISIBLE);
        if (tabLayout.getActiveTab().getType() == 0) {
            helperBackGroundView.setBackground(statusGradient(false));
        } else if (tabLayout.getActiveTab().getType() == 1 || tabLayout.getActiveTab().getType() == 2 || tabLayout.getActiveTab().getType() == 3) {
            helperBackGroundView.setBackgroundColor(ColorUtil.getStyleAttributeColorValue(getScreenContext(), android.R.attr.windowBackground, R.color.bgwhite));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the surge screen is handled; any other result is ignored.
        if (requestCode == DefaultPresenter.REQUEST_CODE_SURGE && resultCode == Activity.RESULT_OK) {
            presenter.handleSurgeOpened();
        }
    }

    private CharSequence getContentDescriptionForError(int error) {
        // Error 0 is described as no internet for accessibility; any other value is described as
        // no GPS.
        if (error == 0) {
            return "noInternetStatusError";
        }

        return "noGpsStatusError";
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

}
