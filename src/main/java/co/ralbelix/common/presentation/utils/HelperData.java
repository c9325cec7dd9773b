/*
 * Converts between strings and number or boolean values for presentation code, catching conversion
 * failures and answering with a default (false, 0 or an empty string) instead of throwing. Every
 * method is static and independent; only getDoubleValue reports a failure, by printing its stack
 * trace.
 */
package co.ralbelix.common.presentation.utils;

public class HelperData {

    /**
     * Only the exact texts true and 1 give true; TRUE, yes, text with spaces and null all give
     * false, null through the caught exception.
     */
    public static boolean getBooleanValue(String st) {
        boolean ret = false;
        try {
            if (st.equals("true")) ret = true;
            else if (st.equals("1")) ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getStringValue(Double d) {
        try {
            // String concatenation turns a null Double into the text null rather than the empty
            // string.
            return "" + d;
        } catch (Exception e) {
        }
        return "";
    }

    public static String getStringValue(long d) {
        try {
            return "" + d;
        } catch (Exception e) {
        }
        return "";
    }

    public static String getStringValue(Integer d) {
        try {
            return "" + d;
        } catch (Exception e) {
        }
        return "";
    }

    public static String getStringValue(boolean d) {
        try {
            return "" + d;
        } catch (Exception e) {
        }
        return "";
    }

    public static String getStringValue(Float d) {
        try {
            return "" + d;
        } catch (Exception e) {
        }
        return "";
    }

    public static String getStringValue(char d) {
        try {
            return "" + d;
        } catch (Exception e) {
        }
        return "";
    }

    public static double getDoubleValue(String s) {
        try {
            // When both separators occur, the first one is taken as the grouping mark: 1,234.5
            // drops commas and 1.234,5 drops dots and swaps the comma, both giving 1234.5. A lone
            // comma is read as the decimal point, so 1,234 becomes 1.234.
            if (s.contains(",") && s.contains("."))
                if (s.indexOf(",") < s.indexOf("."))
                    return Double.parseDouble(s.replace(",", ""));
                else
                    return Double.parseDouble(s.replace(".", "").replace(',', '.'));
            else
                return Double.parseDouble(s.replace(',', '.'));
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    public static float getFloatValue(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
        }
        return 0f;
    }

    public static float getFloatValue(Integer s) {
        try {
            return s.floatValue();
        } catch (Exception e) {
        }
        return 0f;
    }

    public static int getIntegerValue(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * A null Integer fails on unboxing, and the catch turns that into 0.
     */
    public static int getIntegerValue(Integer s) {
        try {
            return s;
        } catch (Exception e) {
        }
        return 0;
    }

    public static long getLongValue(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
        }
        return 0L;
    }
}
