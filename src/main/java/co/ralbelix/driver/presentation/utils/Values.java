/*
 * Success buzzes once for 50 ms; error buzzes twice for 80 ms with a 100 ms gap. Both start
 * without delay.
 */
package co.ralbelix.driver.presentation.utils;

/**
 * Vibration patterns for SoundUtils.startVibrator: delay, then alternating on/off durations in ms.
 */
public class Values {

    public static final long[] HAPTIC_FEEDBACK_SUCCESS = {0, 50};
    public static final long[] HAPTIC_FEEDBACK_ERROR = {0, 80, 100, 80};
}
