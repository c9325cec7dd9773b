/*
 * Full-screen call UI for incoming and outgoing voice calls, driven by a VoiceCallPresenter that
 * owns the call state. Intents from the three factory methods carry either a callee and caller id
 * or a whole serialized state, and initializePresenter turns them, or a saved bundle, into the
 * DriverVoiceCallState the presenter starts from. Lifecycle callbacks are forwarded as resume,
 * pause, onScreenFinishing and destroy. The presenter calls back through the VoiceCallScreen
 * methods to switch button sets, play tones, drive audio routing and run the one-second duration
 * timer. The proximity sensor dims the screen and blocks the in-call buttons while something
 * covers it.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import co.ralbelix.common.domain.VoiceCallState;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ImageLoader;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.common.presentation.utils.TaxibeatTimer;
import co.ralbelix.common.presentation.utils.VoIPNotification;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.DriverVoiceCallState;
import co.ralbelix.driver.presentation.presenters.VoiceCallPresenter;
import co.ralbelix.driver.presentation.screens.VoiceCallScreen;
import co.ralbelix.driver.presentation.utils.DriverVoIPNotification;

public class ActVoiceCall extends TBActivity implements VoiceCallScreen, View.OnClickListener, SensorEventListener {

    /**
     * Intent and bundle keys shared by the factory methods, initializePresenter and onNewIntent;
     * KEY_VOICE_CALL_STATE is the key read back from a saved instance bundle.
     */
    public static final String KEY_OUTGOING = "outgoing";
    public static final String KEY_CALLEE = "customer";
    public static final String KEY_CALLER_UID = "call_id";
    public static final String KEY_STATE = "call_state";
    public static final String KEY_VOICE_CALL_STATE = "key_voice_call_state";
    public static final String KEY_DEEP_LINK_ACTION = "key_deep_link_action";

    private SensorManager sensorManager;
    private Sensor proximity;
    private ConstraintLayout panel;
    private ImageView avatar;
    private TaxibeatTextView beatVoiceCalleeName;
    private TaxibeatTextView callingStatus;
    private TaxibeatTextView actionsDescription;
    private LinearLayout acceptButton;
    private LinearLayout microphoneButton;
    private LinearLayout declineButton;
    /**
     * Public field; it is assigned in onCreate and used by every click, timer and lifecycle
     * callback afterwards.
     */
    public VoiceCallPresenter presenter;
    private VoIPNotification voIPNotification;
    private TaxibeatTimer callDurationTimer;
    private TaxibeatTextView declineLabel;
    private LinearLayout speakerButton;

    /**
     * Incoming calls carry the caller id and an optional callee; KEY_OUTGOING is absent, so
     * initializePresenter reads it as false.
     */
    public static Intent getCallingIntentForIncomingCall(@NonNull Context context, @NonNull String callerUid, @Nullable VoiceCallState.Callee callee) {
        final Intent openApp = new Intent(context, ActVoiceCall.class);
        openApp.putExtra(KEY_CALLER_UID, callerUid);
        openApp.putExtra(KEY_CALLEE, callee);
        // NEW_TASK lets this intent be started from a non-activity context.
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return openApp;
    }

    /**
     * Outgoing calls carry no caller id, so the state built from this intent has a null incoming
     * caller id.
     */
    public static Intent getCallingIntentForOutgoingCall(@NonNull Context context, @NonNull VoiceCallState.Callee callee) {
        final Intent openApp = new Intent(context, ActVoiceCall.class);
        openApp.putExtra(KEY_CALLEE, callee);
        openApp.putExtra(KEY_OUTGOING, true);
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return openApp;
    }

    /**
     * Used for notification actions: the whole current state travels with the intent, and
     * SINGLE_TOP makes a running instance receive it in onNewIntent instead of a new activity
     * being created.
     */
    public static Intent getDeepLinkIntent(@NonNull Context context, @NonNull VoiceCallState currentState, int actionClicked) {
        final Intent intent = new Intent(context, ActVoiceCall.class);
        intent.putExtra(KEY_STATE, currentState);
        intent.putExtra(KEY_DEEP_LINK_ACTION, actionClicked);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are added before the layout is set, so the call screen can turn the display
        // on and appear over the lock screen.
        keepScreenOn();
        setContentView(R.layout.activity_voice_call);
        initViews();
        initializeProximitySensor();
        initializePresenter(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.saveInstance(outState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (presenter != null && intent != null) {
            // A missing action extra reads as 0, which is still forwarded to the presenter.
            final int action = intent.getIntExtra(KEY_DEEP_LINK_ACTION, 0);
            presenter.onDeepLinkActionClicked(action);
        }
    }

    private void initializeProximitySensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    @Override
    public void keepScreenOn() {
        // Keeps the display awake, turns it on and shows the activity above the keyguard, so an
        // incoming call is visible on a locked phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    private void initializePresenter(Bundle savedInstanceState) {
        presenter = new VoiceCallPresenter(this);

        // When the activity is reopened from the recents list, its old intent is replayed; the
        // presenter restarts the app and is not initialized with that stale state.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            presenter.restartApp();
        } else if (savedInstanceState == null) {
            DriverVoiceCallState state;
            if (getIntent().hasExtra(KEY_STATE)) {
                // The serialized state must be a DriverVoiceCallState, otherwise this cast throws
                // ClassCastException.
                state = (DriverVoiceCallState) getIntent().getSerializableExtra(KEY_STATE);
            } else {
                state = new DriverVoiceCallState();
                state.setIncomingCallerId(getIntent().getStringExtra(KEY_CALLER_UID)); // To be used only for incoming calls
                if (getIntent().hasExtra(KEY_CALLEE)) {
                    state.setCallee((VoiceCallState.Callee) getIntent().getSerializableExtra(KEY_CALLEE));
                }
                state.setOutgoingCall(getIntent().getBooleanExtra(KEY_OUTGOING, false));
                // A newly built state always starts with the microphone on.
                state.setMicrophoneOn(true);
            }

            this.presenter.initialize(state);
        } else {
            // After recreation the state comes from the bundle that onSaveInstanceState passed to
            // presenter.saveInstance, not from the intent.
            DriverVoiceCallState voiceCallState = (DriverVoiceCallState) savedInstanceState.getSerializable(KEY_VOICE_CALL_STATE);
            presenter.initialize(voiceCallState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // Listening only between resume and pause keeps the sensor off while the screen is not
            // in front.
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        presenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onScreenFinishing runs only when the activity is really closing, not when it is
        // destroyed for a configuration change and will be recreated.
        if (isFinishing()) {
            presenter.onScreenFinishing();
        }

        presenter.destroy();
    }

    @Override
    public void onBackPressed() {
        // no-op
    }

    @Override
    public boolean allowServiceNotificationWhenOnBackground() {
        return false;
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void enableSpeaker() {
        SoundUtils.setSpeakerphoneOn((Activity) getScreenContext());
        // The selected state marks the speaker button as on.
        speakerButton.setSelected(true);
    }

    @Override
    public void disableSpeaker() {
        SoundUtils.setSpeakerphoneOff((Activity) getScreenContext());
        speakerButton.setSelected(false);
    }

    @Override
    public void enabledMicrophone() {
        SoundUtils.setMicrophoneUnmute((Activity) getScreenContext());
        // The microphone button's selected state is inverted: selected means muted, so unmuting
        // clears it.
        microphoneButton.setSelected(false);
    }

    @Override
    public void disableMicrophone() {
        SoundUtils.setMicrophoneMute((Activity) getScreenContext());
        microphoneButton.setSelected(true);
    }

    @Override
    public void startBluetooth() {
        SoundUtils.startUsingBluetooth((Activity) getScreenContext());
    }

    @Override
    public void stopBluetooth() {
        SoundUtils.stopUsingBluetooth((Activity) getScreenContext());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void initViews() {
        panel = findViewById(R.id.voiceCallPanel);

        avatar = findViewById(R.id.avatar);

        beatVoiceCalleeName = findViewById(R.id.beatVoiceCalleeName);

        callingStatus = findViewById(R.id.callingStatus);

        actionsDescription = findViewById(R.id.actionsDescription);

        declineButton = findViewById(R.id.declineButton);
        // All four call buttons share this activity as listener; onClick tells them apart by view
        // id.
        declineButton.setOnClickListener(this);

        declineLabel = findViewById(R.id.declineLabel);

        acceptButton = findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(this);

        speakerButton = findViewById(R.id.speakerButton);
        speakerButton.setOnClickListener(this);

        microphoneButton = findViewById(R.id.microphoneButton);
        microphoneButton.setOnClickListener(this);

        // One notification helper is created per activity and reused by showNotification and
        // hideNotification.
        voIPNotification = new DriverVoIPNotification();
    }

    @Override
    public void downloadCalleeAvatar(String url) {
        new ImageLoader()
                .url(url)
                .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                .asCircle(true)
                .into(avatar)
                .download();
    }

    @Override
    public void showActionsIndicator() {
        actionsDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public void setActionToSpeakerMode() {
        actionsDescription.setText(getString(R.string.speakerActivatedKey));
    }

    @Override
    public void hideActionsIndicator() {
        actionsDescription.setVisibility(View.GONE);
    }

    @Override
    public void setActionToMicrophoneMode() {
        actionsDescription.setText(getString(R.string.microphoneMutedKey));
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public Context getAppContext() {
        return this.getApplicationContext();
    }

    /**
     * Each button maps to exactly one presenter call; the presenter decides what the press means
     * in the current call phase.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.declineButton) {
            presenter.hangUpButtonPressed();
        } else if (id == R.id.speakerButton) {
            presenter.speakerButtonPressed();
        } else if (id == R.id.microphoneButton) {
            presenter.microphoneButtonPressed();
        } else if (id == R.id.acceptButton) {
            presenter.answer();
        }
    }

    @Override
    public void showOutgoingCallActions() {
        // Visibility is set through a ConstraintSet cloned from the panel, because applying a
        // constraint set writes visibility for its views and would undo direct setVisibility
        // calls.
        final ConstraintSet layoutConstraints = new ConstraintSet();
        layoutConstraints.clone(panel);
        // An outgoing call shows only the decline button, labelled as cancel.
        layoutConstraints.setVisibility(R.id.microphoneButton, View.GONE);
        layoutConstraints.setVisibility(R.id.declineButton, View.VISIBLE);
        layoutConstraints.setVisibility(R.id.speakerButton, View.GONE);
        layoutConstraints.setVisibility(R.id.acceptButton, View.GONE);
        layoutConstraints.applyTo(panel);
        callingStatus.setText(getString(R.string.callingKey));
        callingStatus.setTextColor(ContextCompat.getColor(this, R.color.navy25));
        declineLabel.setText(getString(R.string.cancel));
    }

    @Override
    public void showIncomingCallActions() {
        final ConstraintSet layoutConstraints = new ConstraintSet();
        layoutConstraints.clone(panel);
        layoutConstraints.setVisibility(R.id.microphoneButton, View.GONE);
        layoutConstraints.setVisibility(R.id.declineButton, View.VISIBLE);
        layoutConstraints.setVisibility(R.id.speakerButton, View.GONE);
        // An incoming call shows accept and decline, with decline labelled as decline.
        layoutConstraints.setVisibility(R.id.acceptButton, View.VISIBLE);
        layoutConstraints.applyTo(panel);
        callingStatus.setText(getString(R.string.incomingCallKey));
        callingStatus.setTextColor(ContextCompat.getColor(this, R.color.navy25));
        declineLabel.setText(getString(R.string.declineKey));
    }

    @Override
    public void showEstablishedCallActions() {
        // Only the established and ended states animate the change of buttons; the outgoing and
        // incoming layouts switch at once.
        TransitionManager.beginDelayedTransition(panel);
        final ConstraintSet layoutConstraints = new ConstraintSet();
        layoutConstraints.clone(panel);
        layoutConstraints.setVisibility(R.id.microphoneButton, View.VISIBLE);
        layoutConstraints.setVisibility(R.id.declineButton, View.VISIBLE);
        layoutConstraints.setVisibility(R.id.speakerButton, View.VISIBLE);
        layoutConstraints.setVisibility(R.id.acceptButton, View.GONE);
        layoutConstraints.applyTo(panel);
        // The status text turns white here; showCallDuration later fills it with the running time.
        callingStatus.setTextColor(ContextCompat.getColor(getScreenContext(), R.color.white));
        declineLabel.setText(getString(R.string.endKey));
    }

    @Override
    public void showEndedCallActions() {
        TransitionManager.beginDelayedTransition(panel);
        final ConstraintSet layoutConstraints = new ConstraintSet();
        layoutConstraints.clone(panel);
        layoutConstraints.setVisibility(R.id.microphoneButton, View.GONE);
        layoutConstraints.setVisibility(R.id.declineButton, View.GONE);
        layoutConstraints.setVisibility(R.id.speakerButton, View.GONE);
        layoutConstraints.setVisibility(R.id.acceptButton, View.GONE);
        // The ended state also hides the actions description, so nothing but name and status
        // remain.
        layoutConstraints.setVisibility(R.id.actionsDescription, View.GONE);
        layoutConstraints.applyTo(panel);
        callingStatus.setTextColor(ContextCompat.getColor(getScreenContext(), R.color.navy25));
    }

    @Override
    public void setVolumeControlStreamVoiceCall() {
        // Hardware volume keys control the call stream while this is set; setVolumeControlStream
        // restores the default choice.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void setVolumeControlStream() {
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void showCallDuration(String duration) {
        callingStatus.setText(duration);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {

    }

    @Override
    public void showNoAnswerIndicator() {
        // The status text is reused for call messages; the next showCallDuration overwrites it.
        callingStatus.setText(R.string.noAnswerKey);
    }

    @Override
    public void showCallEndedIndicator() {
        callingStatus.setText(R.string.callEndedKey);
    }

    @Override
    public void showNoInternetError() {

    }

    @Override
    public void setCalleeName(String name) {
        beatVoiceCalleeName.setText(name);
    }

    @Override
    public void playRingtone() {
        SoundUtils.playDefaultRingtone((Activity) getScreenContext());
    }

    @Override
    public void stopRingtone() {
        SoundUtils.stopDefaultRingtone((Activity) getScreenContext());
    }

    @Override
    public void startTimer() {
        // Any earlier timer is cancelled first, so repeated calls leave a single timer ticking.
        stopTimer();
        callDurationTimer = new TaxibeatTimer();
        // Each tick only notifies the presenter, which formats the duration and passes it to
        // showCallDuration.
        callDurationTimer.schedule(new TaxibeatTimer.TimerCallback() {
            @Override
            public void onInterval() {
                presenter.onTimerTik();
            }
        }, 0, 1000);
    }

    @Override
    public void stopTimer() {
        if (callDurationTimer != null) {
            callDurationTimer.cancel();
        }
    }

    @Override
    public void showNotification(VoiceCallState state) {
        // getScreenContext returns this activity, so the cast to Activity always holds here.
        voIPNotification.show((Activity) getScreenContext(), state);
    }

    @Override
    public void hideNotification() {
        voIPNotification.hide((Activity) getScreenContext());
    }

    @Override
    public void startVibration() {
        SoundUtils.startVibrator(this, new long[]{0, 1000, 1000});
    }

    @Override
    public void stopVibration() {
        SoundUtils.stopVibrator();
    }

    @Override
    public void playProgressTone() {
        SoundUtils.playProgressTone((Activity) getScreenContext());
    }

    @Override
    public void stopProgressTone() {
        SoundUtils.stopProgressTone();
    }

    @Override
    public void playHangUpSound() {
        SoundUtils.playHangUpTone((Activity) getScreenContext());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading of 0 means something covers the sensor: brightness drops to 0 and decline,
            // speaker and microphone stop taking clicks; the accept button is not changed.
            if (event.values[0] == 0) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                attrs.screenBrightness = 0;
                getWindow().setAttributes(attrs);
                declineButton.setClickable(false);
                speakerButton.setClickable(false);
                microphoneButton.setClickable(false);
            } else {
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                // A brightness of -1 lets the window follow the user's preferred brightness again.
                attrs.screenBrightness = -1;
                getWindow().setAttributes(attrs);
                declineButton.setClickable(true);
                speakerButton.setClickable(true);
                microphoneButton.setClickable(true);
            }
        }
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

}
