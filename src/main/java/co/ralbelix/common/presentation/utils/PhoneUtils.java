/*
 * Gathers device details: a locale tag, OS level, device model, app version and a 40-character
 * device id. getUDIDIMEI tries sources in order, the telephony device id, the Wi-Fi MAC, the wlan0
 * interface address, then ANDROID_ID, moving on when a step throws or leaves the padded id equal
 * to a fixed value, and uses a fixed 40-digit string if the Wi-Fi branch throws.
 */
package co.ralbelix.common.presentation.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PhoneUtils {

    /**
     * Gives language-country such as en-US, or just the language when the default locale has no
     * country.
     */
    public static String getLocale() {
        if (Locale.getDefault().getCountry() != null && Locale.getDefault().getCountry().length() > 0)
            return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        else
            return Locale.getDefault().getLanguage();
    }

    public static boolean isGreekLocale() {
        // Locale.toString must be exactly el_GR apart from case; a locale with a variant or script
        // does not match.
        return Locale.getDefault().toString().equalsIgnoreCase("el_GR");
    }

    @SuppressLint("MissingPermission")
    public static String getUDIDIMEI(Context context) {
        String uuid = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            uuid = tMgr.getDeviceId();
            // Padding appends 40 minus the length characters taken from the doubled id, giving 40
            // in all: a 15-digit IMEI gets 25 more. An id of 13 characters or fewer runs past the
            // doubled string, and that exception, like a null id, sends control to the Wi-Fi
            // fallback; an id of 40 or more is left as is.
            int numLenght = uuid.length();
            String resultImei = uuid + uuid;
            for (int i = 0; i <= 39 - numLenght; i++) {
                uuid += resultImei.charAt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                uuid = wifiInf.getMacAddress();
                uuid = uuid.replace(":", "");
                int numLenght = wifiInf.getMacAddress().replace(":", "").length();
                // A 12-digit MAC needs 28 more characters, so three copies (36) are enough; a null
                // MAC throws and falls to the fixed id.
                String resultMac = wifiInf.getMacAddress().replace(":", "") + wifiInf.getMacAddress().replace(":", "") + wifiInf.getMacAddress().replace(":", "");
                for (int i = 0; i <= 39 - numLenght; i++) {
                    uuid += resultMac.charAt(i);
                }

                // Only when the padded MAC equals this fixed value are the network interfaces read
                // directly.
                if (uuid.equals("0200000000000200000000000200000000000200")) {
                    try {
                        List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                        for (NetworkInterface nif : all) {
                            // Only the interface named wlan0, in any letter case, replaces the id.
                            if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                            byte[] macBytes = nif.getHardwareAddress();
                            if (macBytes == null) {
                                // Leaves the unusable id for the ANDROID_ID fallback below.
                                continue;
                            }

                            StringBuilder res1 = new StringBuilder();
                            for (byte b : macBytes) {
                                // Each byte prints as two hex digits plus a colon; the trailing
                                // colon is removed and then all colons are stripped before padding
                                // as above.
                                res1.append(String.format("%02X:", b));
                            }

                            if (res1.length() > 0) {
                                res1.deleteCharAt(res1.length() - 1);
                            }
                            uuid = res1.toString().replace(":", "");
                            numLenght = res1.toString().replace(":", "").length();
                            resultMac = res1.toString().replace(":", "") + res1.toString().replace(":", "") + res1.toString().replace(":", "") + res1.toString().replace(":", "");
                            for (int i = 0; i <= 39 - numLenght; i++) {
                                uuid += resultMac.charAt(i);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (uuid.equals("0200000000000200000000000200000000000200")) {
                    // ANDROID_ID is repeated six times so any id of six or more characters can be
                    // padded to 40.
                    uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String resultAndroid = uuid + uuid + uuid + uuid + uuid + uuid;
                    numLenght = uuid.length();
                    for (int i = 0; i <= 39 - numLenght; i++) {
                        uuid += resultAndroid.charAt(i);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reached when a step in the Wi-Fi or ANDROID_ID fallback throws; failures while
                // reading interfaces are caught above and do not land here.
                uuid = "1234567890123456789012345678901234567890";
            }
        }
        return uuid;
    }

    public static String getDevice() {
        return Build.DEVICE + "/" + Build.MODEL;
    }

    public static String getOSVersion() {
        try {
            return String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(99);
        }
    }

    public static String getApplicationVersion(Context context) {
        try {
        // versionName of this app's own package, or the empty string if the lookup throws.
        PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
