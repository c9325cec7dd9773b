/*
 * Holds shared constants: color codes, deep-link strings, promo types, HTTP header names and media
 * types, and integer codes for in-app actions and night mode. Nothing here runs logic; other code
 * compares against or passes these values.
 */
package co.ralbelix.common.presentation.utils;

import java.util.Arrays;
import java.util.List;

public class Values {

    public static final String SANDBOX = "sandbox";

    public static final int TYPE_IMAGE_DOWNLOADER_FOURSQUARE = 0;

    public static final int PRECISION_DISTANCE = 25;

    /**
     * Six-digit hex color strings with no leading hash sign.
     */
    public static final String CAR_COLOR_WHITE = "FFFFFF";
    public static final String CAR_COLOR_BLACK = "262626";
    public static final String CAR_COLOR_BLUE = "005496";
    public static final String CAR_COLOR_LIGHT_BLUE = "ADD1EC";
    public static final String CAR_COLOR_RED = "AB0000";
    public static final String CAR_COLOR_GREY = "999999";
    public static final String CAR_COLOR_BROWN = "3F1800";
    public static final String CAR_COLOR_GREEN = "355E3B";
    public static final String CAR_COLOR_ORANGE = "E44800";
    public static final String CAR_COLOR_YELLOW = "DABD20";
    public static final String CAR_COLOR_BEIGE = "F5EEDC";

    /**
     * A raw List in a fixed order that differs from the declaration order; Arrays.asList gives a
     * fixed-size list, so add or remove calls throw.
     */
    public static final List CAR_COLORS_LIST = Arrays.asList(CAR_COLOR_YELLOW, CAR_COLOR_BLUE,
            CAR_COLOR_WHITE, CAR_COLOR_LIGHT_BLUE, CAR_COLOR_BEIGE,
            CAR_COLOR_ORANGE, CAR_COLOR_GREY, CAR_COLOR_BROWN,
            CAR_COLOR_RED, CAR_COLOR_GREEN, CAR_COLOR_BLACK);

    /**
     * Deep-link strings in the app's own URI scheme, one per target screen.
     */
    public static final String TB_LINK_ADD_CC = "taxibeat://views/payments/cc/add";
    public static final String TB_LINK_SHARE_THE_LOVE = "taxibeat://views/sharethelove";
    public static final String TB_LINK_PROMO_RIDE = "taxibeat://views/promo/ride";
    public static final String TB_LINK_GO_TO_PAYMENT_MEANS = "taxibeat://views/payments/cc/list";
    public static final String TB_LINK_PROMOTIONS = "taxibeat://views/promotions";

    /**
     * String codes for the three promo types.
     */
    public static final String PROMO_TYPE_FIXED = "fixed";
    public static final String PROMO_TYPE_PERCENT = "percent";
    public static final String PROMO_TYPE_MIXED = "mixed";

    public static final String TUNE_ADVERTISER_ID = "YOUR_TUNE_ADVERTISER_ID";
    public static final String TUNE_CONVERSION_KEY = "YOUR_TUNE_CONVERSION_KEY";

    /**
     * Standard HTTP header names.
     */
    public static String HEADERS_ACCEPT = "Accept";
    public static String HEADERS_CONTENT_TYPE = "Content-Type";
    public static String HEADERS_AUTHORIZATION = "Authorization";

    /**
     * Vendor media types for the Accept header, one per API version.
     */
    public static final String ACCEPT_HEADER_VERSION_2_0 = "application/vnd.taxibeat.v2+json";
    public static final String ACCEPT_HEADER_VERSION_2_1 = "application/vnd.taxibeat.v2.1+json";
    public static final String ACCEPT_HEADER_VERSION_2_2 = "application/vnd.taxibeat.v2.2+json";

    public static final String ACCEPT_HEADER_VERSION_3_0 = "application/vnd.taxibeat.v3+json";

    /**
     * Integer codes for how an in-app action is handled, numbered from 1.
     */
    public static final int INAPPACTION_WEBVIEW = 1;
    public static final int INAPPACTION_ASYNC = 2;
    public static final int INAPPACTION_NONE = 3;
    public static final int INAPPACTION_INT = 4;

    /**
     * Night mode setting codes, numbered from 0, unlike the in-app action codes.
     */
    public static class NightModeStates {
        public static final int NIGHT_MODE_ON = 0;
        public static final int NIGHT_MODE_OFF = 1;
        public static final int NIGHT_MODE_AUTO = 2;
    }

}
