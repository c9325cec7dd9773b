/*
 * Acts as the screen side of a voice-calling presenter: start and stop only delegate to the
 * presenter, which checks its preconditions and calls back startSinchClient, hangUp and
 * terminateSinchClient. The built client and the one tracked call are shared state; calling and
 * hanging up do nothing while no client exists. Client and call callbacks are logged, and call
 * state changes are posted to the UI bus as numeric SinchEvent codes. Incoming calls and call
 * endings are also reported to the presenter.
 */
package co.ralbelix.common.presentation.components.services;

import android.content.Context;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.SinchEvent;
import co.ralbelix.common.presentation.presenters.SinchPresenter;
import co.ralbelix.common.presentation.screens.SinchServiceScreen;

import com.sinch.android.rtc.ClientRegistration;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.Sinch;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchClientListener;
import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.calling.CallListener;

import java.util.List;

import timber.log.Timber;

public abstract class SinchService implements SinchServiceScreen, SinchClientListener, CallClientListener, CallListener {
    /**
     * The single tracked call, replaced by each outgoing or incoming call.
     */
    private Call              call;
    /**
     * True from just before the client starts until the first client outcome callback, so
     * isInitialized counts a pending start as initialized.
     */
    private boolean           startRequested;
    private SinchClient       sinchClient;
    private SinchPresenter    presenter;

    /**
     * providePresenter runs inside this constructor, before any subclass field initializers, so
     * implementations cannot rely on subclass fields.
     */
    protected SinchService(SinchPresenter.SinchStartOptions options) {
        this.presenter = providePresenter(options);
    }

    public boolean start(Context context)
    {
        // Returns false when the presenter rejects starting; otherwise the presenter has already
        // called startSinchClient and this returns true.
        return presenter.initialize(context);
    }

    public void stop(boolean terminate)
    {
        presenter.destroy(terminate);
    }

    public void listenToIncomingCalls(boolean enable) {
        if (sinchClient == null) return;
        if (enable)
            sinchClient.startListeningOnActiveConnection();
        else
            sinchClient.stopListeningOnActiveConnection();
    }

    @Override
    public void startSinchClient(Context context, SinchPresenter.SinchStartOptions options) {
        sinchClient = Sinch.getSinchClientBuilder()
                .context(context)
                .userId(options.getSinchUID())
                .applicationKey(options.getKey())
                .applicationSecret(options.getSecret())
                .environmentHost(options.getEnvironment())
                .build();

        sinchClient.setSupportCalling(true);
        sinchClient.addSinchClientListener(this);
        sinchClient.setSupportActiveConnectionInBackground(true);

        sinchClient.getCallClient().setRespectNativeCalls(true);
        sinchClient.getCallClient().addCallClientListener(this);

        // Set before start() so isInitialized already reports true in the gap before any client
        // callback clears the flag.
        startRequested = true;
        sinchClient.start();

        Timber.i("Start with %s", options);
    }

    @Override
    public void terminateSinchClient(boolean terminate) {
        // The client is stopped and terminated only when asked and only if it has started. In
        // every case the reference is dropped, so later call actions do nothing and a new start
        // can build a fresh client.
        if (sinchClient != null) {
            if (terminate) {
                if (sinchClient.isStarted()) {
                    sinchClient.stopListeningOnActiveConnection();
                    sinchClient.terminate();
                }
            }
            sinchClient = null;
        }
    }

    @Override
    public void answer() {
        if (call != null) call.answer();
    }

    @Override
    public void hangUp() {
        if (sinchClient == null) return;
        if (call != null) {
            call.hangup();
            call.removeCallListener(this);
        }
    }

    @Override
    public void call(String sinchUID) {
        Timber.i("Calling user: %s", sinchUID);

        if (sinchClient == null) return;
        call = sinchClient.getCallClient().callUser(sinchUID);
        if (call != null)
            call.addCallListener(this);
    }

    @Override
    public boolean isInitialized() {
        // Example: right after startSinchClient, startRequested is true, so this returns true.
        // After onClientFailed clears the flag, the result depends only on isStarted().
        return (sinchClient != null) && (startRequested || sinchClient.isStarted());
    }

    @Override
    public String getRemoteUserId()
    {
        if (call != null) return call.getRemoteUserId();
        return "";
    }

    //SinchClientListener Implementation
    @Override
    public void onClientStarted(SinchClient client) {
        Timber.i("Started");
        // Each of the four client outcome callbacks clears the pending-start flag.
        startRequested = false;
    }

    @Override
    public void onClientStopped(SinchClient client) {
        Timber.i("Stopped");
        startRequested = false;
    }

    @Override
    public void onClientFailed(SinchClient client, SinchError error) {
        Timber.i("Failed: %s", error.getMessage());
        startRequested = false;
    }

    @Override
    public void onRegistrationCredentialsRequired(SinchClient client, ClientRegistration clientRegistration) {
        Timber.i("Registration required");
        startRequested = false;
    }

    @Override
    public void onLogMessage(int level, String area, String message) {
        Timber.i("{ \"area\": %s, \"Message\": %s}", area, message);
    }

    //CallClientListener Implementation
    @Override
    public void onIncomingCall(CallClient callClient, Call incomingCall) {
        // The event code is posted before the call is stored; the presenter then receives the
        // caller id.
        sendMessageToUI(0);

        Timber.i("Incoming call");

        call = incomingCall;
        call.addCallListener(this);
        presenter.onIncomingCallReceived(call.getRemoteUserId());
    }

    //CallListener Implementation
    @Override
    public void onCallProgressing(Call call) {
        sendMessageToUI(1);
    }

    @Override
    public void onCallEstablished(Call call) {
        sendMessageToUI(2);
    }

    @Override
    public void onCallEnded(Call call) {
        presenter.onCallEndedReceived();
        call.removeCallListener(this);

        // The presenter is told first, whatever the cause. End causes then map to codes: HUNG_UP
        // posts 5, DENIED posts 4, and any other cause posts 3.
        if (call.getDetails().getEndCause() == CallEndCause.HUNG_UP)
            sendMessageToUI(5);
        else if (call.getDetails().getEndCause() == CallEndCause.DENIED)
            sendMessageToUI(4);
        else
            sendMessageToUI(3);
    }

    @Override
    public void onShouldSendPushNotification(Call call, List<PushPair> list) {
        Timber.i("Sinch Client Call Push Notification");
    }

    private void sendMessageToUI(int eventMessage) {
        SinchEvent e = new SinchEvent(eventMessage);
        try {
            // Any exception from the bus is caught and dropped, so a failed post never reaches the
            // callback that triggered it.
            BusProvider.getUIBusInstance().post(e);
        } catch(Exception exception) {
        }
    }

    protected abstract SinchPresenter providePresenter(SinchPresenter.SinchStartOptions options);
}
