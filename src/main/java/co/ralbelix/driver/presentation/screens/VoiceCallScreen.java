/*
 * Declares a voice call screen that switches its action set through four call phases: incoming,
 * outgoing, established and ended. Most audio and display features come as start and stop, or
 * enable and disable, pairs: ringtone, vibration, progress tone, speaker, microphone, timer,
 * Bluetooth and notification. Duration arrives as a formatted string.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.domain.VoiceCallState;
import co.ralbelix.common.presentation.screens.BaseScreen;

public interface VoiceCallScreen extends BaseScreen {

    void downloadCalleeAvatar(String avatarUrl);
    void setCalleeName(String title);
    void showIncomingCallActions();
    void showOutgoingCallActions();
    void showEstablishedCallActions();
    void showEndedCallActions();

    /**
     * There are two volume stream setters: a general one and one for voice calls.
     */
    void setVolumeControlStream();
    void setVolumeControlStreamVoiceCall();

    void playRingtone();
    void stopRingtone();
    void startVibration();
    void stopVibration();

    void setActionToSpeakerMode();
    void setActionToMicrophoneMode();
    void enableSpeaker();
    void disableSpeaker();
    void enabledMicrophone();
    void disableMicrophone();

    void playProgressTone();
    void stopProgressTone();

    void startTimer();
    void stopTimer();
    void showCallDuration(String callDuration);

    /**
     * The notification takes a VoiceCallState, while hideNotification takes nothing.
     */
    void showNotification(VoiceCallState backgroundState);
    void hideNotification();

    void playHangUpSound();
    void stopBluetooth();
    void startBluetooth();
    void finishScreen();

    void showNoAnswerIndicator();
    void showCallEndedIndicator();
    void hideActionsIndicator();
    void showActionsIndicator();
}
