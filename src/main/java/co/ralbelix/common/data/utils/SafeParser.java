/*
 * Converts strings and boxed values to primitives or strings without throwing. Any failure,
 * including a null argument that would be unboxed or dereferenced, yields a fixed default: false,
 * 0, 0.0 or the point (0,0). getDoubleValue also accepts either a comma or a period as the decimal
 * separator.
 */
package co.ralbelix.common.data.utils;

import co.ralbelix.common.domain.models.Location.LatLng;

public class SafeParser {

    public static boolean getBooleanValue(String value) {
        try {
            // Only the exact lowercase "true" or "1" give true. "TRUE", " 1" and null all give
            // false; the null case goes through the catch.
            if (value.equals("true") || value.equals("1")) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }
    }

    public static boolean getBooleanValue(Boolean value) {
        try {
            // A null Boolean throws on unboxing and is reported as false.
            return value.booleanValue();
        }
        catch (Exception e) {
            return false;
        }
    }

    public static String getStringValue(Double value) {
        try {
            // String concatenation turns a null argument into the text "null" rather than
            // throwing. The Integer and Float overloads below behave the same way.
            return value + "";
        }
        catch (Exception e) {
            return "";
        }
    }

    public static String getStringValue(long value) {
        try {
            return value + "";
        }
        catch (Exception e) {
            return "";
        }
    }

    public static String getStringValue(Integer value) {
        try {
            return value + "";
        }
        catch (Exception e) {
            return "";
        }
    }

    public static String getStringValue(boolean value) {
        try {
            return value + "";
        }
        catch (Exception e) {
            return "";
        }
    }

    public static String getStringValue(Float value) {
        try {
            return value + "";
        }
        catch (Exception e) {
            return "";
        }
    }

    public static String getStringValue(char value) {
        try {
            return value + "";
        }
        catch (Exception e) {
            return "";
        }
    }

    public static double getDoubleValue(String value) {
        try {

            // When both separators appear, the one that comes last is taken as the decimal point.
            // "1,234.5" loses its commas and gives 1234.5; "1.234,5" loses its periods, its comma
            // becomes a period, and it gives 1234.5.
            if ( value.contains(",") && value.contains(".") ) {
                if ( value.indexOf(",") < value.indexOf(".") ) {
                    value = value.replace(",", "");
                }
                else {
                    value = value.replace(".", "");
                    value = value.replace(',', '.');
                }
            }
            else {
                // With one separator kind or none, commas become periods, so "3,14" gives 3.14 and
                // "1,234" gives 1.234. "1,234,567" becomes "1.234.567", which fails to parse and
                // gives 0.0.
                value = value.replace(',', '.');
            }

            return Double.parseDouble(value);
        }
        catch (Exception e) {
            // Unlike the other methods, this one prints the stack trace before returning the
            // default.
            e.printStackTrace();
            return 0.0;
        }
    }

    public static float getFloatValue(String value) {
        try {
            // Float.parseFloat accepts only a period as the decimal point, so "3,5" gives 0.
            return Float.parseFloat(value);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static float getFloatValue(Double value) {
        try {
            return value.floatValue();
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static float getFloatValue(Integer value) {
        try {
            return value.floatValue();
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static LatLng getLatLngValue(String value) {
        try {
            // Expects "lat,lng"; any parts after the second are ignored. A value without a comma
            // throws on index 1 and falls to the catch.
            String[] latlngStringArray = value.split(",");
            double lat = Double.parseDouble(latlngStringArray[0]);
            double lng = Double.parseDouble(latlngStringArray[1]);

            return new LatLng(lat,lng);
        }
        catch (Exception e) {
            // A failed parse gives the point (0,0), which looks the same as a real coordinate
            // there.
            return new LatLng(0,0);
        }
    }

    public static int getIntegerValue(String value) {
        try {
            return Integer.parseInt(value);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static int getIntegerValue(Integer value) {
        try {
            // Auto-unboxing a null Integer throws, so null gives 0.
            return value;
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static long getLongValue(String value) {
        try {
            return Long.parseLong(value);
        }
        catch (Exception e) {
            return 0;
        }
    }

}
