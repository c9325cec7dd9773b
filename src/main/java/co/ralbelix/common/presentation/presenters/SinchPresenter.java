/*
 * Decides whether voice calling may start and drives a SinchServiceScreen through start, call
 * actions and teardown. initialize requires a stored username, the enabled flag and a Sinch id in
 * shared preferences, and requires that the screen is not already initialized. It then registers
 * an inner bus subscriber and asks the screen to start its client. The subscriber turns
 * VoiceCallEvent types into answer, hang-up or call requests on the screen. destroy unregisters
 * it, hangs up and releases the client. Subclasses may override the incoming-call and call-ended
 * hooks.
 */
package co.ralbelix.common.presentation.presenters;

import android.content.Context;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.interactors.UseCase;
import co.ralbelix.common.domain.models.VoiceCallEvent;
import co.ralbelix.common.presentation.screens.SinchServiceScreen;

import com.squareup.otto.Subscribe;

public abstract class SinchPresenter {
    /**
     * Created lazily by the first getPrefs call.
     */
    private SharedPrefsUseCase  prefs;
    private Subscriber          localSubscriber;
    protected SinchServiceScreen screen;
    protected SinchStartOptions  options;

    protected SinchPresenter(SinchServiceScreen screen, SinchStartOptions options) {
        this.screen = screen;
        this.options = options;
    }

    public boolean initialize(Context context) {
        if (canStart())
        {
            // A new subscriber is registered on each successful start, so VoiceCallEvents are
            // handled only between initialize and destroy.
            localSubscriber = new Subscriber();
            localSubscriber.register();
            screen.startSinchClient(context, options);
            return true;
        }
        return false;
    }

    public void destroy(boolean terminate) {
        // The hang-up has to come before termination, because hangUp does nothing once
        // terminateSinchClient has cleared the client.
        localSubscriber.unregister();
        screen.hangUp();
        screen.terminateSinchClient(terminate);
    }

    protected boolean isLoggedin() {
        return !getPrefs().getStringPref("USERNAME").isEmpty();
    }

    private boolean isSinchEnabled() {
        return getPrefs().getBooleanPref("sinch_service_enabled");
    }

    private boolean hasSinchUID() {
        return !getPrefs().getStringPref("SINCHUID").isEmpty();
    }

    protected SharedPrefsUseCase getPrefs() {
        if (prefs == null) {
            prefs = new SharedPrefsUseCase();
        }
        return prefs;
    }

    protected void executeUseCase(UseCase useCase) {
        useCase.execute();
    }

    protected void onUserAnswered() {
        screen.answer();
    }

    protected void onUserHangUp() {
        screen.hangUp();
    }

    protected void onCallUser(String uid) {
        screen.call(uid);
    }

    /**
     * Registers the presenter object itself, separately from the inner Subscriber. Any bus
     * exception is caught and ignored.
     */
    protected void register() {
        try {
            BusProvider.getUIBusInstance().register(this);
        } catch (Exception e) {
        }
    }

    protected void unregister() {
        try {
            BusProvider.getUIBusInstance().unregister(this);
        } catch (Exception e) {
        }
    }

    private boolean canStart() {
        // All four conditions must hold. The last one makes a second initialize return false while
        // a client exists that is started or has a start pending.
        return isLoggedin() && isSinchEnabled() && hasSinchUID() && !screen.isInitialized();
    }

    public void onCallEndedReceived() {}
    public void onIncomingCallReceived(String callerId) {}

    /**
     * Mutable settings holder whose UID, key, secret and environment feed the client builder.
     */
    public static class SinchStartOptions {
        private String   sinchUID;
        private String   environment;
        private String   key;
        private String   secret;
        private boolean  enabled;

        public String getSinchUID() {
            return sinchUID;
        }

        public void setSinchUID(String sinchUID) {
            this.sinchUID = sinchUID;
        }

        public String getEnvironment() {
            return environment;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            // The secret is masked so it never ends up in logs
            return "{\n\tSinch UID: " + sinchUID + ",\n\tKey: " + key + ",\n\tSecret: " + (secret != null ? "***" : null) + ",\n\tEnvironment: " + environment + "\n}";
        }
    }

    /**
     * Inner bus listener that forwards VoiceCallEvents to the outer presenter's protected hooks,
     * which subclasses can override.
     */
    private class Subscriber {
        public void register() {
            try {
                BusProvider.getUIBusInstance().register(this);
            } catch (Exception e) {
            }
        }

        public void unregister() {
            try {
                BusProvider.getUIBusInstance().unregister(this);
            } catch (Exception e) {
            }
        }

        @Subscribe
        public void onVoiceCallEventReceived(VoiceCallEvent event) {
            // Type 0 answers, 1 hangs up and 2 calls the event's user id; any other type is
            // ignored.
            switch (event.getType()) {
                case 0:
                    onUserAnswered();
                    break;

                case 1:
                    onUserHangUp();
                    break;

                case 2:
                    onCallUser(event.getCallCreateUserId());
                    break;
            }
        }
    }
}
