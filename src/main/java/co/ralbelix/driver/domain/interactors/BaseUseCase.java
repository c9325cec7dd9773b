/*
 * Gives every driver use case automatic token refresh and redirect handling. Each instance owns a
 * second REST-bus subscriber, registered by the constructor, that watches for token expiry and
 * redirects while the subclass's subscriber waits for its answer. A per-instance flag allows one
 * re-login at a time, and a static reference shared by all instances keeps one event from reaching
 * the UI bus twice. Subclasses end every run with unregister() so both subscribers leave the bus.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.executors.SafeBus;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.interactors.UseCase;
import co.ralbelix.common.domain.models.errors.OAuth.ExpiredTokenError;
import co.ralbelix.common.domain.models.errors.RedirectError;
import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.common.presentation.utils.PhoneUtils;
import co.ralbelix.driver.data.repository.OAuth.OAuthRepository;
import co.ralbelix.driver.data.repository.RedirectRepository;
import co.ralbelix.driver.domain.interactors.Account.UpdateTokenAsLoggedInUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateTokenAsLoggedOutUseCase;
import co.ralbelix.driver.domain.models.OAuth.ErrorReLoginEvent;
import co.ralbelix.driver.domain.models.OAuth.SuccessReLoginEvent;

import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Base of the driver use cases. Besides the use-case subscriber it keeps an expired-token
 * subscriber on the rest bus, registered from construction until unregister():
 * <ul>
 * <li>an ExpiredTokenError for an error type this use case awaits refreshes the token (as the
 * logged-in driver when USERNAME and PASSWORD are stored, otherwise as a guest) and, on
 * SuccessReLoginEvent, runs the request again; both re-login events are relayed to the UI bus;</li>
 * <li>a RedirectError that arrives while an answer is awaited is relayed to the UI bus, ends the
 * first use case that sees it and is followed with FollowRedirectUseCase, whose States reach the
 * presenters.</li>
 * </ul>
 * An event seen by several use cases is relayed and followed only once.
 */
public abstract class BaseUseCase extends UseCase {

    /**
     * Events are compared by identity, not equals, and only the most recent one is remembered, so
     * the sequence A, B, A relays A twice.
     */
    private static Object lastRelayedEvent;

    private final SafeBus restBus = new SafeBus(BusProvider.getRestBusInstance());
    /**
     * Set when reLogin starts and cleared when either re-login event arrives. While it is set,
     * further ExpiredTokenErrors are ignored, and only instances with the flag set react to the
     * re-login events.
     */
    private boolean waitingForReLogin;

    private final Object expiredTokenSubscriber = new Object() {
        @Subscribe
        public void onExpiredToken(ExpiredTokenError error) {
            // All three checks must pass: no refresh already running, an answer still awaited as
            // isAwaitingResponse reports, and a subscriber method that takes the error class named
            // by the event.
            if (!waitingForReLogin && isAwaitingResponse() && awaits(error.getName())) {
                waitingForReLogin = true;
                reLogin();
            }
        }

        @Subscribe
        public void onReLoginSuccess(SuccessReLoginEvent event) {
            if (waitingForReLogin) {
                waitingForReLogin = false;
                relayOnce(event);
                unregisterUseCaseSubscriber();
                // The old subscriber is removed first because the subclasses' onExecute registers
                // it again. The request is then repeated with the same fields, such as the
                // bookingId and values of CallPassengerUseCase.
                onExecute();
            }
        }

        @Subscribe
        public void onReLoginError(ErrorReLoginEvent event) {
            if (waitingForReLogin) {
                waitingForReLogin = false;
                relayOnce(event);
                // A failed re-login ends the run, so the subclass subscriber never receives an
                // answer.
                unregister();
            }
        }

        @Subscribe
        public void onRedirect(RedirectError error) {
            // The && order matters here: relayOnce runs, and records the event, only while an
            // answer is awaited.
            if (isAwaitingResponse() && relayOnce(error)) {
                unregister();
                new FollowRedirectUseCase(RedirectRepository.getInstance(error.getRedirectUrl())).execute();
            }
        }
    };

    public BaseUseCase() {
        registerExpiredToken();
    }

    protected void registerExpiredToken() {
        restBus.register(expiredTokenSubscriber);
    }

    protected void unregisterExpireTokenSubscriber() {
        restBus.unregister(expiredTokenSubscriber);
    }

    /**
     * Ends this run: both the use-case subscriber and the expired-token subscriber leave the bus.
     */
    protected void unregister() {
        unregisterUseCaseSubscriber();
        unregisterExpireTokenSubscriber();
    }

    /**
     * Static and synchronized, so all instances share one check, and the UI post happens inside
     * the lock.
     */
    private static synchronized boolean relayOnce(Object event) {
        if (event == lastRelayedEvent) {
            return false;
        }
        lastRelayedEvent = event;
        BusProvider.getUIBusInstance().post(event);
        return true;
    }

    /**
     * ErrorMapper names an ExpiredTokenError after the error class the repository would have
     * posted, so it belongs to the use cases that subscribe to that class.
     */
    private boolean awaits(String errorClassName) {
        // Scans the object from getSubscriber() for a @Subscribe method with one parameter whose
        // canonical class name equals the given name exactly. In CallPassengerUseCase, for
        // example, the CallPassengerError name matches onCallPassengerError, and any other error
        // class matches nothing.
        for (Method method : getSubscriber().getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)
                    && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].getCanonicalName().equals(errorClassName)) {
                return true;
            }
        }
        return false;
    }

    private void reLogin() {
        SharedPrefsUseCase prefs = new SharedPrefsUseCase();
        String username = prefs.getStringPref("USERNAME");
        String password = prefs.getStringPref("PASSWORD");
        // Both stored values must be non-empty; a username with an empty password falls back to
        // the guest grant.
        boolean loggedIn = username != null && !username.isEmpty() && password != null && !password.isEmpty();

        HashMap<String, String> params = new HashMap<>();
        // The "password" grant is used for the stored driver and "client_credentials" otherwise,
        // and each branch asks for a different scope string.
        params.put("grant_type", loggedIn ? "password" : "client_credentials");
        params.put("region", prefs.getStringPref("countryLogin"));
        params.put("udid", PhoneUtils.getUDIDIMEI(Taxibeat.getInstance().getApplicationContext()));
        params.put("lat", coordinate(prefs.getDoublePref("latitude")));
        // The longitude is read under the key "longtitude" exactly as written, so this key must
        // match the one used when the value was stored.
        params.put("lng", coordinate(prefs.getDoublePref("longtitude")));
        if (loggedIn) {
            params.put("username", username);
            params.put("password", password);
            new UpdateTokenAsLoggedInUseCase(OAuthRepository.INSTANCE)
                    .updateTokenAsLoggedIn("settings,resource/heatmap_zones", params);
        } else {
            new UpdateTokenAsLoggedOutUseCase(OAuthRepository.INSTANCE)
                    .updateTokenAsLoggedOut("settings,resource/cities", params);
        }
    }

    /**
     * A coordinate of exactly 0 is sent empty, as the login screens do.
     */
    private static String coordinate(double value) {
        // For example, 37.98 becomes "37.98", while 0.0 and -0.0 both become "" because -0.0 == 0D
        // is true.
        return value == 0D ? "" : String.valueOf(value);
    }
}
