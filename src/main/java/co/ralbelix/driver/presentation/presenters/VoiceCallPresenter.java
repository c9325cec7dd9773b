/*
 * Drives the in-app voice call screen from a DriverVoiceCallState that it holds and that
 * saveInstance writes into the Bundle. initialize sets up an outgoing or an incoming call, syncs
 * the speaker and microphone buttons, and replays the last stored Sinch event so a recreated
 * screen catches up. It then registers on the bus. Later Sinch events arrive through
 * onSinchEventReceived and move the screen through progressing, established and ended. User
 * actions and hang-ups post VoiceCallEvent codes to the UI bus: 0 answers, 1 hangs up and 2
 * creates a call. While established, timer ticks show the elapsed time and end the call once it
 * passes MAX_SINCH_PHONE_TIME seconds.
 */
package co.ralbelix.driver.presentation.presenters;

import android.os.Bundle;

import co.ralbelix.common.domain.models.SinchEvent;
import co.ralbelix.common.domain.models.VoiceCallEvent;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.DriverVoiceCallState;
import co.ralbelix.driver.presentation.screens.VoiceCallScreen;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VoiceCallPresenter extends BasePresenter implements Presenter {

    protected VoiceCallScreen screen;

    /**
     * Upper limit in whole seconds checked by onTimerTik; the call is hung up on the first tick
     * whose elapsed seconds exceed it, so 121 ends the call and 120 does not.
     */
    private static final int MAX_SINCH_PHONE_TIME = 120;
    private DriverVoiceCallState state;

    public VoiceCallPresenter(VoiceCallScreen screen) {
        this.screen = screen;
    }

    public void initialize(DriverVoiceCallState state) {
        this.state = state;

        // With neither an outgoing call nor a known caller id there is nothing to show, so ringing
        // and vibration are stopped and the app is restarted instead of building the call UI.
        if (!state.isOutgoingCall() && !state.hasIncomingCallerId()) {
            screen.stopVibration();
            screen.stopRingtone();
            restartApp();

            return;
        }

        if (state.isOutgoingCall()) {
            initOutgoingCallActions();
        } else {
            initIncomingCallActions();
        }

        setUpSpeakerButton();
        setUpMicrophoneButton();
        // Replays the last stored Sinch event so the screen reaches the call's current phase; a
        // null event is ignored.
        onSinchEventReceived(state.getLastSinchEvent());
        unregisterStateListener();
        register();
        setOrientation();
    }

    public void onScreenFinishing() {
        // state stays null when initialize was never called; an already ended call is not hung up
        // a second time.
        if (state != null) {
            if (!state.isEnded()) {
                hangUp(true);
            }
        }

        screen.hideNotification();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {
        screen.hideNotification();
    }

    @Override
    public void pause() {
        // A notification is shown only for a call still running, so the user can return to it from
        // outside the screen.
        if (!state.isEnded()) {
            screen.showNotification(state);
        }
    }

    @Override
    public void destroy() {
        screen.stopTimer();
        screen.stopBluetooth();
        unregister();
    }

    @Override
    protected VoiceCallScreen getScreen() {
        return screen;
    }

    private void initOutgoingCallActions() {
        fillCustomerDetails();
        screen.showOutgoingCallActions();

        // hasCalled is stored in the saved state, so a recreated screen does not dial the callee
        // again.
        if (!state.hasCalled()) {
            call();
        }
    }

    private void initIncomingCallActions() {
        checkNotifyForIncomingCall();
        checkIfAlreadyAnswered();
        fillCustomerDetails();
    }

    private void checkNotifyForIncomingCall() {
        screen.playRingtone();
        screen.startVibration();
    }

    private void checkIfAlreadyAnswered() {
        if (!state.isAnswered()) {
            screen.showIncomingCallActions();
        }
    }

    private void fillCustomerDetails() {
        // Falls back to a string resource when the callee is null or has no name; the avatar is
        // only fetched when a URL exists.
        if (state.getCallee() != null && state.getCallee().hasName()) {
            screen.setCalleeName(state.getCallee().getName());
        } else {
            screen.setCalleeName(getString(R.string.beatPassengerKey));
        }

        if (state.getCallee() != null && state.getCallee().hasAvatarUrl()) {
            screen.downloadCalleeAvatar(state.getCallee().getAvatarUrl());
        }
    }

    private void setUpSpeakerButton() {
        // Speaker and Bluetooth are exclusive: turning the speaker on stops Bluetooth, and with
        // the speaker off Bluetooth starts only once the call has been answered.
        if (state.isSpeakerOn()) {
            screen.enableSpeaker();
            screen.stopBluetooth();
        } else {
            screen.disableSpeaker();

            if (state.isAnswered()) {
                screen.startBluetooth();
            }
        }
    }

    private void setUpMicrophoneButton() {
        if (state.isMicrophoneOn()) {
            screen.enabledMicrophone();
        } else {
            screen.disableMicrophone();
        }
    }

    public void onTimerTik() {
        // Elapsed time counts from the stored answer time, which onCallEstablishedActions sets, so
        // ticks must only come after that. Example: 125,300 ms elapsed gives 125 seconds, shows
        // "02:05" and hangs up.
        long passedTimeMillis = System.currentTimeMillis() - state.getAnswerTimeMillis();
        long seconds = passedTimeMillis / 1000;

        screen.showCallDuration(processTime(passedTimeMillis));

        if (seconds > MAX_SINCH_PHONE_TIME) {
            hangUp(true);
        }
    }

    public void answer() {
        postToUI(new VoiceCallEvent(0));
    }

    private void hangUp(boolean closeScreen) {
        // Marking the call ended first stops onScreenFinishing from hanging up again when the
        // delayed close finishes the screen.
        state.setEnded(true);

        if (closeScreen) {
            screen.showEndedCallActions();
            screen.showCallEndedIndicator();
            screen.stopTimer();
            closeScreenWithDelay();
        }

        screen.stopRingtone();
        screen.stopProgressTone();
        screen.stopVibration();
        postToUI(new VoiceCallEvent(1));
        lockOrientation();
    }

    private void call() {
        state.setCalled(true);
        VoiceCallEvent voiceCallEvent = new VoiceCallEvent(2);
        // Requires a non-null callee; its Sinch id is the user the UI side calls.
        voiceCallEvent.setCallCreateUserId(state.getCallee().getSinchId());
        postToUI(voiceCallEvent);
    }

    @Subscribe
    public void onSinchEventReceived(SinchEvent sinchEvent) {
        if (sinchEvent != null) {
            switch (sinchEvent.getType()) {
                // Types 3 and 4 both count as no answer; types not listed only update the stored
                // last event.
                case 2:
                    onCallEstablishedActions();
                    break;
                case 1:
                    onCallProgressingActions();
                    break;
                case 3:
                    onCallEndedNoAnswer();
                    break;
                case 4:
                    onCallEndedNoAnswer();
                    break;
                case 5:
                    onCallEndedHangUp();
                    break;
            }

            // Stored after handling so that initialize replays the latest event on a recreated
            // screen.
            state.setLastSinchEvent(sinchEvent);
        }
    }

    private void onCallProgressingActions() {
        screen.playProgressTone();
    }

    private void onCallEstablishedActions() {
        state.setAnswered(true);
        // Set only on the first established event, so a replayed event keeps the original start
        // and the duration and time limit stay correct.
        if (state.getAnswerTimeMillis() == null) {
            state.setAnswerTimeMillis(System.currentTimeMillis());
        }
        screen.stopProgressTone();
        screen.stopRingtone();
        screen.stopVibration();
        screen.showEstablishedCallActions();
        screen.setVolumeControlStreamVoiceCall();
        screen.startTimer();

        if (!state.isSpeakerOn()) {
            screen.startBluetooth();
        }
    }

    private void onCallEndedNoAnswer() {
        screen.showNoAnswerIndicator();
        onCallEnded();
    }

    private void onCallEndedHangUp() {
        screen.showCallEndedIndicator();
        onCallEnded();
    }

    /**
     * Unlike hangUp, a remote end plays the hang-up sound and resets the volume stream, but posts
     * no VoiceCallEvent.
     */
    private void onCallEnded() {
        state.setEnded(true);
        screen.playHangUpSound();
        screen.setVolumeControlStream();
        screen.showEndedCallActions();
        screen.stopRingtone();
        screen.stopProgressTone();
        screen.stopVibration();
        screen.stopTimer();
        closeScreenWithDelay();
        lockOrientation();
    }

    private void closeScreenWithDelay() {
        // The screen finishes after a 2000 delay given to FutureTask, which leaves the ended
        // indicator visible first.
        new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                screen.finishScreen();
            }
        }).start(2000);
    }

    private String processTime(long millis) {
        // UTC keeps the local time zone offset out of a duration. 65,000 ms formats as "01:05",
        // and minutes wrap after 59:59 because mm is the minute of the hour.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTime = sdf.format(new Date(millis));

        return currentTime;
    }

    public void speakerButtonPressed() {
        state.setSpeakerOn(!state.isSpeakerOn());

        // The actions indicator is shown when the speaker is turned on, while for the microphone
        // it is shown when it is turned off.
        if (state.isSpeakerOn()) {
            screen.showActionsIndicator();
            screen.setActionToSpeakerMode();
        } else {
            screen.hideActionsIndicator();
        }
        
        setUpSpeakerButton();
    }

    public void microphoneButtonPressed() {
        state.setMicrophoneOn(!state.isMicrophoneOn());

        if (!state.isMicrophoneOn()) {
            screen.showActionsIndicator();
            screen.setActionToMicrophoneMode();
        } else {
            screen.hideActionsIndicator();
        }

        setUpMicrophoneButton();
    }

    public void hangUpButtonPressed() {
        hangUp(true);
    }

    public void restartApp() {
        getNavigator().navigateToStart(screen.getScreenContext());
        screen.finishScreen();
    }

    public void saveInstance(Bundle instanceState) {
        instanceState.putSerializable("key_voice_call_state", state);
    }

    public void onDeepLinkActionClicked(int code) {
        // Codes 1 to 4 map to answer, hang up, speaker and microphone; any other code is ignored.
        switch (code) {
            case 1:
                answer();
                break;
            case 2:
                hangUp(true);
                break;
            case 3:
                speakerButtonPressed();
                break;
            case 4:
                microphoneButtonPressed();
                break;
        }
    }

    @Override
    public void onReloginError() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

}
