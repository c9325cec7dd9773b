/*
 * Static helpers for vibration, sound playback and call audio routing on Android. State lives in
 * static fields shared by every caller: one Vibrator, one MediaPlayer, one AudioTrack and one
 * cached default Ringtone. Each start method cancels or releases what its field already holds
 * before starting again, and the matching stop method stops or releases it. The progress tone is
 * built by copying a raw resource into a looping AudioTrack, while notification and hang-up sounds
 * are created fresh on each call.
 */
package co.ralbelix.common.presentation.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;

import co.ralbelix.common.R;

import java.io.FileInputStream;
import java.io.IOException;

@SuppressLint("MissingPermission")
public class SoundUtils {

    /**
     * Fetched lazily from the first Context passed to a vibration method and then reused by all of
     * them.
     */
    public static Vibrator vibrator;
    /**
     * Holds the player started by startPlayer; stopPlayer releases it and sets it back to null.
     */
    public static MediaPlayer mp;

    public static AudioTrack audioTrack;

    private static Ringtone defaultRingtone;

    /**
     * The progress tone's raw bytes are played as 16 kHz mono 16-bit PCM, so the resource data has
     * to be in that format to sound right.
     */
    private static final int SAMPLE_RATE = 16000;

    /**
     * Will start vibration at specified pattern.
     */
    public static void startVibrator(Context context, long[] pattern) {
        try {
            // The service is fetched only on first use; later calls cancel the running pattern
            // instead, so patterns never overlap. A repeat index of -1 plays the pattern once.
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            else {
                vibrator.cancel();
            }
            vibrator.vibrate(pattern, -1);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Will start vibration indefinitely.
     * Does not stop by itself, call {@link #stopVibrator()} to stop.
     */
    public static void startVibratorIndefinitely(Context context, long[] pattern) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            else {
                vibrator.cancel();
            }
            // A repeat index of 0 restarts the pattern from its first entry, again and again,
            // until stopVibrator cancels it.
            vibrator.vibrate(pattern, 0);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * A delay of 0 ms followed by 70 ms of vibration, giving a short tick.
     */
    private static final long[] pattern = {0, 70};

    public static void hapticFeedbackVibrator(Context context) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            else {
                vibrator.cancel();
            }
            vibrator.vibrate(pattern, -1);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Behaves the same as startVibrator: it cancels any current pattern, then plays the given one
     * once.
     */
    public static void startVibratorOne(Context context, long[] pattern) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            else {
                vibrator.cancel();
            }
            vibrator.vibrate(pattern, -1);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public static void stopVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public static void stopPlayer() {
        try {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                // The player is released whether or not it is still playing, and mp is cleared
                // after this.
                mp.release();
                mp = null;
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public static void startPlayer(Context c, String level, final int times) {
        // Looks up a raw resource by name. A result of 0 means there is no such resource, and then
        // nothing happens and any current player keeps playing.
        int res = c.getResources().getIdentifier(level, "raw", c.getPackageName());
        if (res != 0) {
            try {
                stopPlayer();
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }

            try {
                mp = MediaPlayer.create(c, res);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Counts plays, including the first. With times = 3: the first completion sets
                    // it to 2 and restarts, the second sets it to 3 and restarts, and the third
                    // completion stops. A value of times of 1 or less plays the sound once.
                    int playCount = 1;

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (playCount < times) {
                            playCount++;
                            mp.start();
                        }
                    }
                });
                mp.start();
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Fills wavData from the descriptor's stream. It loops because read may return fewer bytes
     * than asked for, and it stops once the buffer is full or read returns -1.
     */
    private static void readFileToBytes(
            AssetFileDescriptor fileDescriptor,
            byte[] wavData
    ) throws IOException {
        int dataLen = wavData.length;
        int offset = 0;
        int numRead = 0;
        FileInputStream stream = fileDescriptor.createInputStream();

        while (offset < dataLen && numRead >= 0) {
            numRead = stream.read(wavData, offset, dataLen - offset);
            offset += numRead;
        }
    }

    /**
     * These four helpers fetch AudioManager on each call and set a device-wide flag; no state is
     * kept in this class.
     */
    public static void setSpeakerphoneOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
    }

    public static void setSpeakerphoneOff(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
    }

    public static void setMicrophoneMute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(true);
    }

    public static void setMicrophoneUnmute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(false);
    }

    public static void playProgressTone(Context context) {
        SoundUtils.stopProgressTone();

        try {
            // stopProgressTone above has already released the previous track. If creation fails,
            // the exception is swallowed and audioTrack stays null.
            audioTrack = createProgressTone(context);
            audioTrack.play();
        }
        catch (Exception ignored) {

        }
    }

    public static void stopProgressTone() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    public static void playNotifyRingtone(Context context) {
        Uri notificationUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notify");
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notificationUri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    private static AudioTrack createProgressTone(Context context) throws IOException {
        Resources base = context.getResources();
        AssetFileDescriptor progressTone = base.openRawResourceFd(R.raw.progress_tone);

        // The resource's byte length sets both the static buffer size and the array size, so the
        // whole tone is written before play.
        int len = (int) progressTone.getLength();
        AudioTrack audioTrack = new AudioTrack(
                AudioManager.STREAM_VOICE_CALL,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                len,
                AudioTrack.MODE_STATIC
        );

        byte[] wavData = new byte[len];

        readFileToBytes(progressTone, wavData);
        audioTrack.write(wavData, 0, wavData.length);
        // Loop points are counted in frames, and 16-bit mono uses 2 bytes per frame, so len / 2
        // covers the whole buffer. For example, 32000 bytes is 16000 frames, which is one second
        // at 16 kHz. A loop count of 30 repeats that span 30 times.
        audioTrack.setLoopPoints(0, wavData.length / 2, 30);

        return audioTrack;
    }

    private static Ringtone getDefaultRingtone(Context context) {
        Uri ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/incoming");
        return RingtoneManager.getRingtone(context.getApplicationContext(), ringtoneUri);
    }

    public static void playDefaultRingtone(Context context) {
        try {
            // The ringtone is created on the first call. Later calls play it only when it is not
            // already playing, so repeated calls do not restart it. If getRingtone returns null,
            // the exception is swallowed and the field stays null, so the next call tries again.
            if (defaultRingtone == null) {
                defaultRingtone = getDefaultRingtone(context);
                defaultRingtone.play();
            }
            else {
                if (!defaultRingtone.isPlaying()) {
                    defaultRingtone.play();
                }
            }
        }
        catch (Exception exc) {

        }
    }

    /**
     * Stopping keeps the cached instance, so playDefaultRingtone can replay it.
     */
    public static void stopDefaultRingtone(Context context) {
        if (defaultRingtone != null) {
            defaultRingtone.stop();
        }
    }

    public static void playHangUpTone(Context context) {
        ToneGenerator toneGenerator = null;
        try {
            // Construction can throw RuntimeException; then the tone is skipped. The volume is 50
            // on ToneGenerator's 0 to 100 scale.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 50);
        }
        catch (RuntimeException exception) {
            // Ignore
        }

        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_PROMPT);
        }
    }

    public static void startUsingBluetooth(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets communication mode, then starts Bluetooth SCO and turns it on. Any exception is
            // ignored, so a failed step leaves the earlier ones in effect.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
        catch (Exception exc) {
        }
    }

    public static void stopUsingBluetooth(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Undoes startUsingBluetooth in the same order, with failures ignored as well.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        catch (Exception exc) {
        }
    }
}
