/*
 * Gives every driver-app presenter a set of shared helpers: typed preference reads and writes, bus
 * registration, screen orientation control, Leanplum and analytics calls, and in-app notification
 * dialogs. The constructor puts two anonymous subscribers on the UI bus. One is a state subscriber
 * that, after a RedirectError, turns the next States event into a jump to the ride screen. The
 * other is an in-app subscriber that shows a dialog only when this presenter's class name matches
 * the "lastPresenter" preference. Subclasses supply getScreen and onReloginError, and call
 * register and unregister so the bus reaches their own @Subscribe methods. Analytics sends are
 * skipped while the "debug" preference is true.
 */
package co.ralbelix.driver.presentation.presenters;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.interactors.UseCase;
import co.ralbelix.common.domain.models.InApp.InAppAction;
import co.ralbelix.common.domain.models.InApp.InAppNotification;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.errors.RedirectError;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.data.repository.Analytics.FacebookAnalyticsRepository;
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository;
import co.ralbelix.driver.data.repository.Analytics.TuneAnalyticsRepository;
import co.ralbelix.driver.data.repository.InAppRepository;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.interactors.Analytics.AnalyticsUseCase;
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase;
import co.ralbelix.driver.domain.interactors.Socket.InAppUseCase;
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.components.activities.TBActivity;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.presenters.menu.MenuPresenter;
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager;
import co.ralbelix.driver.presentation.utils.DeviceUtils;

import com.leanplum.Leanplum;
import com.leanplum.callbacks.StartCallback;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

public abstract class BasePresenter {
    /**
     * Created on first use by whichever preference method runs first, so no setup call is needed
     * before reading or writing preferences; it always wraps SharedPrefsRepository.getInstance().
     */
    private SharedPrefsUseCase prefsUseCase;
    /**
     * Set by a RedirectError event and cleared by the next States event; didRedirect exposes it to
     * subclasses.
     */
    protected boolean redirected = false;
    /**
     * Holds the dialog last built by showInApp; clearInApp drops the reference but does not
     * dismiss the dialog.
     */
    public TaxibeatDialog inAppDialog;
    /**
     * Created lazily by ensureFirebaseAnalytics the first time a Firebase event is sent.
     */
    private FirebaseAnalyticsUseCase firebaseAnalyticsUseCase;

    public void storeSharedPreferences(String key, String data) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.savePref(key, data);
    }

    public void storeSharedPreferences(String key, boolean data) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.savePref(key, data);
    }

    public void storeSharedPreferences(String key, int data) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.savePref(key, data);
    }

    public int getSharedPreferencesInt(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefsUseCase.getIntPref(key);
    }

    public int getSharedPreferencesInt(String key , int defaultInt) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefsUseCase.getIntPref(key,defaultInt);
    }

    public LatLng getSharedPreferencesLatLng(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefsUseCase.getLanLngPref(key);
    }

    public void storeSharedPreferences(String key, float data) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.savePref(key, data);
    }

    public void storeSharedPreferences(String key, long data) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.savePref(key, data);
    }

    /**
     * Doubles are saved as their String.valueOf text, for example 2.5 becomes "2.5".
     * getSharedPreferencesDouble parses them back through HelperData.getDoubleValue, so a key
     * should be written and read only through this pair.
     */
    public void storeSharedPreferences(String key, double data) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.savePref(key, String.valueOf(data));
    }

    public void storeSharedPreferences(String key, ArrayList<String> list) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.savePref(key, list);
    }

    public float getSharedPreferencesFloat(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefsUseCase.getFloatPref(key);
    }

    public long getSharedPreferencesLong(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefsUseCase.getLongPref(key);
    }

    /**
     * Reads the text written by the double overload and converts it; the result for a missing or
     * unparsable value depends on HelperData.getDoubleValue.
     */
    public double getSharedPreferencesDouble(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return HelperData.getDoubleValue(prefsUseCase.getStringPref(key));
    }

    public String getSharedPreferencesString(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefsUseCase.getStringPref(key);
    }

    /**
     * Returns defaultValue when the stored string is null or empty, so a stored "" reads the same
     * as an unset key; otherwise the stored text is returned.
     */
    public String getSharedPreferencesString(String key, String defaultValue) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        if (prefsUseCase.getStringPref(key) == null || prefsUseCase.getStringPref(key).equals("")) {
            return defaultValue;
        } else {
            return prefsUseCase.getStringPref(key);
        }
    }

    public boolean getSharedPreferencesBoolean(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefsUseCase.getBooleanPref(key);
    }

    public ArrayList<String> getSharedPreferencesList(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefsUseCase.getStringList(key);
    }

    public void clearSingleSharedPref(String key) {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.clearSingle(key);
    }

    public void clearSharedPreferences() {
        if (prefsUseCase == null) {
            prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        prefsUseCase.clearAll();
    }

    /**
     * Every presenter shares the one Navigator instance rather than holding its own.
     */
    public Navigator getNavigator() {
        return Navigator.getInstance();
    }

    /**
     * Kept in a field so the same object that was registered can later be handed to
     * unregisterStateListener.
     */
    protected Object stateSubscriber;
    private Object inAppNotificationSubscriber;
    /**
     * Latest notification received by the in-app subscriber, cleared by clearInApp.
     */
    private InAppNotification inAppNotification;

    public boolean didRedirect() {
        return redirected;
    }

    /**
     * Order matters here: the state subscriber must exist before registerStateListener hands it to
     * the bus, and the in-app subscriber is built inside its register method. These calls run
     * before any subclass constructor body, so an override of them sees subclass fields still
     * unset.
     */
    public BasePresenter() {
        setStateSubscriber();
        registerStateListener();
        registerInAppNotificationSubscriber();
    }

    public void setStateSubscriber() {
        // A separate object stays subscribed even while the presenter itself is not registered,
        // and it can be removed on its own.
        stateSubscriber = new Object() {
            @Subscribe
            public void onRedirectError(RedirectError errorResponse) {
                // Only records the redirect; the navigation waits for the next States event.
                redirected = true;
            }

            // After a redirect, the next state response leaves this screen for the ride screen
            @Subscribe
            public void onStateResponse(States states) {
                // Without a prior redirect, States events are ignored here.
                if (redirected) {
                    redirected = false;
                    // A MenuPresenter clears the flag and stays where it is, still subscribed. A
                    // StartPresenter first finishes its screen, and a DefaultPresenter first
                    // cancels its surge task. Both, like any other presenter, then fall through to
                    // the common exit steps.
                    if (BasePresenter.this instanceof MenuPresenter) {
                        return;
                    } else if (BasePresenter.this instanceof StartPresenter) {
                        ((StartPresenter) BasePresenter.this).finishScreen();
                    } else if (BasePresenter.this instanceof DefaultPresenter) {
                        ((DefaultPresenter) BasePresenter.this).cancelSurgeTaskAndClearSurges();
                    }
                    // Before leaving, accepted requests are cleared and availability is stored as
                    // false. The ride screen then opens with the application context and the
                    // received States. Finally both the state subscriber and the presenter, along
                    // with its in-app subscriber, come off the bus.
                    AcceptedRequestsManager.INSTANCE.clear();
                    storeSharedPreferences("available", false);
                    getNavigator().navigateToRideNew(DriverApplication.getInstance().getApplicationContext(), states);
                    unregisterStateListener();
                    unregister();
                }
            }

            // State errors are received and deliberately ignored.
            @Subscribe
            public void onStateError(StateError errorResponse) {
            }
        };
    }


    public void register() {
        try {
            BusProvider.getUIBusInstance().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The in-app subscriber is removed only if the presenter's own unregister succeeds, since both
     * share one try block.
     */
    public void unregister() {
        try {
            BusProvider.getUIBusInstance().unregister(this);
            unregisterInAppNotificationSubscriber();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void unregisterStateListener() {
        try {
            BusProvider.getUIBusInstance().unregister(stateSubscriber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the unregister paths, exceptions here are dropped without being printed.
     */
    public void registerStateListener() {
        try {
            BusProvider.getUIBusInstance().register(stateSubscriber);
        } catch (Exception ex) {
        }
    }

    /**
     * Posts any event object to the UI bus; failures are silently ignored.
     */
    public void postToUI(Object bus) {
        try {
            BusProvider.getUIBusInstance().post(bus);
        } catch (Exception ex) {
        }
    }

    /**
     * Resolves the resource through the current screen's context, so getScreen must already return
     * a live screen.
     */
    public String getString(int resId) {
        return getScreen().getScreenContext().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getScreen().getScreenContext().getString(resId, formatArgs);
    }

    public void executeUseCase(UseCase useCase) {
        useCase.execute();
    }

    /**
     * Compares the "country" preference with "gr", ignoring case; the preference must hold a
     * value, since the call is made on the returned string.
     */
    public boolean isGreece() {
        return getSharedPreferencesString("country").equalsIgnoreCase("gr");
    }

    /**
     * True when the "countryLogin" preference equals "sandbox", ignoring case.
     */
    public boolean isConnectedToSandbox() {
        return getSharedPreferencesString("countryLogin").equalsIgnoreCase("sandbox");
    }

    /**
     * If locking throws, the activity is explicitly unlocked instead. The cast requires the screen
     * context to be a TBActivity.
     */
    public void lockOrientation() {
        try {
            ViewUtils.lockOrientation((TBActivity) getScreen().getScreenContext());
        } catch (Exception e) {
            ViewUtils.unlockOrientation((TBActivity) getScreen().getScreenContext());
        }
    }

    /**
     * Free rotation is allowed only when "allowLandscape" is true and the device is a tablet;
     * every other case forces portrait. Any exception, such as a failed TBActivity cast, leaves
     * the orientation unlocked.
     */
    public void setOrientation() {
        try {
            if (getSharedPreferencesBoolean("allowLandscape") && DeviceUtils.isTablet()) {
                ViewUtils.unlockOrientation((TBActivity) getScreen().getScreenContext());

            } else {
                forcePortraitOrientation();
            }
        } catch (Exception e) {
            ViewUtils.unlockOrientation((TBActivity) getScreen().getScreenContext());
        }
    }

    public void forcePortraitOrientation() {
        ViewUtils.forcePortrait((TBActivity) getScreen().getScreenContext());
    }

    /**
     * When Leanplum has not started, it is started with the app context and the state is advanced
     * inside the callback, whether or not the start succeeded; otherwise the state is advanced at
     * once.
     */
    public void leanplumAdvanceToState(final String state) {
        if (!Leanplum.hasStarted()) {
            Leanplum.start(getScreen().getAppContext(), new StartCallback() {
                @Override
                public void onResponse(boolean success) {
                    Leanplum.advanceTo(state);
                }
            });
        } else {
            Leanplum.advanceTo(state);
        }
    }
    
    /**
     * Same start-then-act pattern as leanplumAdvanceToState, but for tracking an event.
     */
    public void leanplumTrackEvent(final String event) {
        if (!Leanplum.hasStarted()) {
            Leanplum.start(getScreen().getAppContext(), new StartCallback() {
                @Override
                public void onResponse(boolean success) {
                    Leanplum.track(event);
                }
            });
        } else {
            Leanplum.track(event);
        }
    }

    public abstract void onReloginError();

    protected abstract BaseScreen getScreen();

    /**
     * Every notification is stored, but a dialog is shown only when checkLastStateForInApps
     * passes. When the app is minimized, the navigator first brings it forward from the
     * background, then the same check applies.
     */
    public void setInAppNotificationSubscriber() {
        inAppNotificationSubscriber = new Object() {

            @Subscribe
            public void onInAppReceived(final InAppNotification notification) {
                inAppNotification = notification;

                if (DriverApplication.getInstance().isMinimized()) {
                    getNavigator().navigateToAppFromBackGround(getScreen().getScreenContext());

                    if (checkLastStateForInApps()) {
                        showInApp(notification);
                    }
                } else if (checkLastStateForInApps()) {
                    showInApp(notification);
                }

            }
        };
    }

    /**
     * True only when "lastPresenter" holds this concrete class's full name, for example
     * "co.ralbelix.driver.presentation.presenters.ChangeNumberPresenter". So among several live
     * presenters that each get the event, only the matching one shows the dialog.
     */
    private Boolean checkLastStateForInApps() {
        return getSharedPreferencesString("lastPresenter").equals(this.getClass().getName());
    }

    /**
     * Builds a new subscriber object each time before registering it; bus exceptions are ignored
     * silently.
     */
    public void registerInAppNotificationSubscriber() {
        setInAppNotificationSubscriber();
        try {
            BusProvider.getUIBusInstance().register(inAppNotificationSubscriber);
        } catch (Exception ex) {
        }
    }

    public void unregisterInAppNotificationSubscriber() {
        try {
            BusProvider.getUIBusInstance().unregister(inAppNotificationSubscriber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Title and message are each optional. A web URL takes precedence over a background image, so
     * the image is used only when no URL exists.
     */
    protected TaxibeatDialog createInAppDialog(final InAppNotification notification) {
        TaxibeatDialog.Builder builder = new TaxibeatDialog.Builder(getScreen().getScreenContext());
        if (notification.hasTitle()) {
            builder.setTitle(notification.getTitle());
        }

        if (notification.hasMessage()) {
            builder.setMessage(notification.getMessage());
        }

        if (notification.hasWebUrl()) {
            builder.setWebUrl(notification.getWebUrl());
        } else if (notification.hasBackgroundImageUrl()) {
            builder.setImageUrl(notification.getBackgroundImageUrl());
        }

        // Centering and extra padding apply only when both title and message exist. The title gets
        // 20dp sides, 30dp top and 18dp bottom, and the image-font padding reuses the 30dp value
        // on the left and right.
        if (notification.hasTitle() && notification.hasMessage()) {
            builder.setTitleGravity(Gravity.CENTER);
            builder.setMessageGravity(Gravity.CENTER);
            int paddingSide = ViewUtils.dpToPx(getScreen().getScreenContext().getResources(), 20f);
            int paddingTop = ViewUtils.dpToPx(getScreen().getScreenContext().getResources(), 30f);
            int paddingBottom = ViewUtils.dpToPx(getScreen().getScreenContext().getResources(), 18f);
            builder.setTitlePadding(paddingSide, paddingTop, paddingSide, paddingBottom);
            builder.setImageFontPadding(paddingTop, 0, paddingTop, 0);
        }

        // Adds one button per action, laid out horizontally in list order. Colors arrive as hex
        // without '#', so "FF0000" becomes "#FF0000"; a malformed value makes Color.parseColor
        // throw, and the whole dialog build fails.
        if (notification.hasActions()) {
            builder.setButtonsDirection(LinearLayout.HORIZONTAL);
            for (int i = 0; i < notification.getActions().size(); i++) {
                final InAppAction action = notification.getActions().get(i);
                builder.addButton()
                    .setText(action.getLabel())
                    .setBackgroundColor(Color.parseColor("#" + action.getButtonColorHex()))
                    .setTextColor(Color.parseColor("#" + action.getTextColorHex()))
                    .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            handleInAppAction(action);
                        }
                    }).buildButton();
            }
        }
        return builder.build();
    }

    /**
     * Builds and shows a fresh dialog, replacing the reference in inAppDialog.
     */
    protected void showInApp(final InAppNotification notification) {
        inAppDialog = createInAppDialog(notification);
        inAppDialog.show();
    }

    /**
     * Dispatches on action type. A web action opens externally or sends an internal request,
     * depending on isExternal; "none" and deep-link actions go to hooks that are empty here and
     * left for subclasses to override. Any other type does nothing.
     */
    protected void handleInAppAction(InAppAction action) {
        if (action.isTypeNone()) {
            handleActionNone(action);
        } else if (action.isTypeWeb()) {
            if (action.isExternal()) {
                handleActionWebExternal(action);
            } else {
                handleActionWebInternal(action);
            }
        } else if (action.isTypeDeepLink()) {
            handleActionDeepLink(action);
        }
    }

    protected void handleActionNone(InAppAction action) {
    }

    /**
     * An internal web action opens no page; it sends the action's method, URL, headers and params
     * as a request through InAppUseCase.
     */
    protected void handleActionWebInternal(InAppAction action) {
        executeUseCase(new InAppUseCase(InAppRepository.getInstance(action.getMethod(), action.getUrl(), action.getHeaders(), action.getParams())));
    }

    protected void handleActionWebExternal(InAppAction action) {
        // External web actions open the URL through the common module's Navigator, not this
        // package's Navigator.
        co.ralbelix.common.presentation.components.navigation.Navigator.INSTANCE.navigateToExternalAction(getScreen().getScreenContext(), action.getUrl());
    }

    protected void handleActionDeepLink(InAppAction action) {
    }

    /**
     * Drops references only; a dialog still on screen is not dismissed here.
     */
    protected void clearInApp() {
        inAppDialog = null;
        inAppNotification = null;
    }

    /**
     * Both analytics use cases are created on first send and reused afterwards for the lifetime of
     * this presenter.
     */
    private AnalyticsUseCase tuneAnalyticsUseCase;
    private AnalyticsUseCase facebookAnalyticsUseCase;

    /**
     * The use case is created even in debug mode, but the event is sent only when the "debug"
     * preference is false.
     */
    public void analyticsTuneSendEvent(String eventCode) {
        ensureTuneAnalytics();
        if (!getSharedPreferencesBoolean("debug")) {
            tuneAnalyticsUseCase.sendEvent(eventCode);
        }
    }

    public void analyticsFacebookSendEvent(String eventCode) {
        ensureFacebookAnalytics();
        if (!getSharedPreferencesBoolean("debug")) {
            facebookAnalyticsUseCase.sendEvent(eventCode);
        }
    }

    /**
     * Sends a purchase with its amount and currency, under the same debug gate as the other
     * analytics sends.
     */
    public void analyticsFacebookSendPurchaseEvent(BigDecimal eventPrice, Currency eventCurrency) {
        ensureFacebookAnalytics();
        if (!getSharedPreferencesBoolean("debug")) {
            facebookAnalyticsUseCase.sendPurchaseEvent(eventPrice, eventCurrency);
        }
    }

    /**
     * Converts the enum to its key and goes through the string overload, so both overloads share
     * the debug gate.
     */
    public void analyticsFirebaseSendEvent(@NonNull FirebaseAnalyticsEvents firebaseAnalyticsEvents) {
        analyticsFirebaseSendEvent(firebaseAnalyticsEvents.getKey());
    }

    public void analyticsFirebaseSendEvent(@NonNull String analyticsEventKey) {
        ensureFirebaseAnalytics();
        if (!getSharedPreferencesBoolean("debug")) {
            firebaseAnalyticsUseCase.sendEvent(analyticsEventKey);
        }
    }

    private void ensureTuneAnalytics() {
        if (tuneAnalyticsUseCase == null) {
            tuneAnalyticsUseCase = new AnalyticsUseCase(TuneAnalyticsRepository.getInstance());
        }
    }

    private void ensureFacebookAnalytics() {
        if (facebookAnalyticsUseCase == null) {
            facebookAnalyticsUseCase = new AnalyticsUseCase(FacebookAnalyticsRepository.getInstance());
        }
    }

    private void ensureFirebaseAnalytics() {
        if (firebaseAnalyticsUseCase == null) {
            firebaseAnalyticsUseCase = new FirebaseAnalyticsUseCase(FirebaseAnalyticsRepository.INSTANCE);
        }
    }
}
