/*
 * Checks that PhoneUtils.getUDIDIMEI builds its value by repeating the device id reported by
 * TelephonyManager.
 */
package co.ralbelix.common.presentation.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

    @Test
    public void udidIsTheImeiPaddedToFortyCharacters() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's shadow TelephonyManager supplies the 15-digit device id for the
        // application context.
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");

        // The expected value is the device id repeated and cut to 40 characters: 15 digits, 15
        // more, then its first 10.
        assertEquals("3569380356438093569380356438093569380356", PhoneUtils.getUDIDIMEI(context));
    }
}
