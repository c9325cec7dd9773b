/*
 * Maps short code strings to display resources: a locale code to a flag drawable id, and a service
 * code to a one-character icon string and to a localized label. The icon and label methods accept
 * the same eleven service codes, so a code that yields an icon also yields a label. Matching is
 * exact and case-sensitive.
 */
package co.ralbelix.common.presentation.utils;

import android.content.Context;

import co.ralbelix.common.R;

public class DriverServicesUtils {

    /**
     * Returns a drawable resource id for an exact code, or -1 when nothing matches, so callers
     * must check the result before using it as a resource. Both "en" and "en_UK" give the same
     * flag. A null locale throws NullPointerException because equals is called on it.
     */
    public static int getFlagIcon(String locale) {
        if (locale.equals("arab"))
            return R.drawable.flag_arab;
        else if (locale.equals("ar"))
            return R.drawable.flag_ar;
        else if (locale.equals("br"))
            return R.drawable.flag_br;
        else if (locale.equals("cn"))
            return R.drawable.flag_cn;
        else if (locale.equals("de"))
            return R.drawable.flag_de;
        else if (locale.equals("dk"))
            return R.drawable.flag_dn;
        else if (locale.equals("en") || locale.equals("en_UK"))
            return R.drawable.flag_uk;
        else if (locale.equals("en_US"))
            return R.drawable.flag_us;
        else if (locale.equals("es"))
            return R.drawable.flag_es;
        else if (locale.equals("fr"))
            return R.drawable.flag_fr;
        else if (locale.equals("gr"))
            return R.drawable.flag_gr;
        else if (locale.equals("it"))
            return R.drawable.flag_it;
        else if (locale.equals("jp"))
            return R.drawable.flag_jp;
        else if (locale.equals("no"))
            return R.drawable.flag_no;
        else if (locale.equals("pt"))
            return R.drawable.flag_pt;
        else if (locale.equals("ro"))
            return R.drawable.flag_ro;
        else if (locale.equals("ru"))
            return R.drawable.flag_ru;
        else if (locale.equals("se"))
            return R.drawable.flag_se;
        else if (locale.equals("tr"))
            return R.drawable.flag_tu;
        else
            return -1;
    }

    /**
     * Returns a one-character string for each known service code and an empty string otherwise:
     * "wifi" gives "C" and an unlisted code gives "". Upper- and lower-case letters are distinct
     * results. A null service throws.
     */
    public static String getServiceIcon(String service) {
        if (service.equals("ac"))
            return "B";
        else if (service.equals("airport"))
            return "E";
        else if (service.equals("baby_seats"))
            return "F";
        else if (service.equals("charger"))
            return "A";
        else if (service.equals("credit"))
            return "w";
        else if (service.equals("pets"))
            return "z";
        else if (service.equals("pwd"))
            return "G";
        else if (service.equals("swimmers"))
            return "H";
        else if (service.equals("tv"))
            return "D";
        else if (service.equals("wifi"))
            return "C";
        else if (service.equals("receipt"))
            return "y";
        else
            return "";
    }

    /**
     * Looks up the label for the same codes that getServiceIcon knows, through the given context.
     * Unknown codes give an empty string rather than an exception, so an icon and a label can be
     * paired and skipped together when either one is empty.
     */
    public static String  getServiceDetails(Context context, String service) {
        if (service.equals("ac"))
            return context.getString(R.string.acSmallKey);
        else if (service.equals("airport"))
            return context.getString(R.string.airportSmallKey);
        else if (service.equals("baby_seats"))
            return context.getString(R.string.babySeatsSmallKey);
        else if (service.equals("charger"))
            return context.getString(R.string.chargerSmallKey);
        else if (service.equals("credit"))
            return context.getString(R.string.creditSmallKey);
        else if (service.equals("pets"))
            return context.getString(R.string.petsSmallKey);
        else if (service.equals("pwd"))
            return context.getString(R.string.pwdSmallKey);
        else if (service.equals("swimmers"))
            return context.getString(R.string.swimmersSmallKey);
        else if (service.equals("tv"))
            return context.getString(R.string.tvSmallKey);
        else if (service.equals("wifi"))
            return context.getString(R.string.wifiSmallKey);
        else if (service.equals("receipt"))
            return context.getString(R.string.receiptSmallKey);
        else
            return "";
    }

}
