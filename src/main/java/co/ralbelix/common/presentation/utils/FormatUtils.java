/*
 * Static helpers that turn raw values into display text and back: numbers and prices, distances,
 * durations, dates in fixed ISO-like patterns, phone and email checks, JSON through Gson, URLs,
 * and HTML or Markdown text. The price methods read shared preferences on every call
 * (currency_separator, tariffDecimal, currency_symbol, currency_position), so their output follows
 * changes to those values; the class itself holds no state. secondsDuration and
 * timestampDifferenceToMinutesAndHours build their text through minutesToHours, while getTimeUntil
 * builds similar text with its own rounding, and all of them look up unit words through the
 * application instance's context. Parse failures are caught and turned into a per-method fallback.
 */
package co.ralbelix.common.presentation.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import androidx.annotation.Nullable;

import co.ralbelix.common.R;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.presentation.components.Taxibeat;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.markdown4j.Markdown4jProcessor;

public class FormatUtils {

    /**
     * Accepts an optional leading "+" followed by one or more ASCII digits and nothing else, so
     * spaces, dashes and the empty string are rejected.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone.matches("^\\+?[0-9]+$");
    }

    @NotNull
    public static String formatFloat(float number, int digits) {
        DecimalFormat decimalFormat;
        String extension = "#0";
        if (digits == 0) {
            extension = "#0";
        } else if (digits == 1) {
            extension = "#0.0";
        } else if (digits == 2) {
            extension = "#0.00";
        } else {
            extension = "#0.000";
        }
        decimalFormat = new DecimalFormat(extension);
        return decimalFormat.format(number);
    }

    @NotNull
    public static String formatIntegerTwoDigits(int number) {
        return String.format(Locale.ENGLISH, "%02d", number);
    }

    /**
     * Works like formatFloat, but the US symbols always give a "." separator. A non-integral
     * digits value such as 1.5 falls through to three decimals.
     */
    @NotNull
    public static String formatRating(float number, float digits) {
        DecimalFormat decimalFormat;
        String extension = "#0";
        if (digits == 0) {
            extension = "#0";
        } else if (digits == 1) {
            extension = "#0.0";
        } else if (digits == 2) {
            extension = "#0.00";
        } else {
            extension = "#0.000";
        }
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat = new DecimalFormat(extension, decimalFormatSymbols);
        return decimalFormat.format(number);
    }

    @NotNull
    public static boolean isEmailValid(String email) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                .matcher(email).matches();
    }

    @NotNull
    public static String getDateString(int month, int year) {
        // The year is cut to its third and fourth characters, so (3, 2025) gives "03/25". A year
        // with fewer than four characters makes substring throw.
        return formatIntegerTwoDigits(month) + "/" + String.valueOf(year).substring(2, 4);
    }

    @NotNull
    public static String replaceAccent(String string) {
        StringBuilder sb = new StringBuilder(string);
        HashMap<Character, Character> hm = new HashMap<Character, Character>();
        hm.put('\u0386', '\u0391');
        hm.put('\u0388', '\u0395');
        hm.put('\u038A', '\u0399');
        hm.put('\u038C', '\u039F');
        hm.put('\u038E', '\u03A5');
        hm.put('\u0389', '\u0397');
        hm.put('\u038F', '\u03A9');
        for (int i = 0; i < string.length(); i++) {
            char oldChar = sb.charAt(i);
            Character newChar = hm.get(oldChar);
            if (newChar != null) {
                sb.setCharAt(i, newChar);
            }
        }
        return sb.toString();
    }

    @NotNull
    public static String toUpperCaseString(String string) {
        // Upper-casing first turns lower-case accented letters into the accented capitals that
        // replaceAccent knows.
        return replaceAccent(string.toUpperCase(Locale.ENGLISH));
    }

    @NotNull
    public static String getEtaString(int eta) {
        if (eta < 60) return "1";
        else if (eta % 60 < 30) {
            return String.valueOf(eta / 60);
        } else {
            return String.valueOf(eta / 60 + 1);
        }
    }

    @NotNull
    public static String getDistanceString(float distance) {
        // Values below 1 are scaled by 1000 and truncated, not rounded, so 0.4567 gives "456".
        // getDistanceMetricString uses the same threshold to choose the unit.
        if (distance < 1) {
            return String.valueOf((int) (distance * 1000));
        }
        return formatFloat(distance, 1);
    }

    @NotNull
    public static String getDistanceMetricString(Context context, float distance) {
        if (distance < 1) {
            return context.getString(R.string.meters);
        }
        return context.getString(R.string.kmeters);
    }

    @NotNull
    public static String getFormattedDistance(Context context, int distance) {
        if (distance < 1000) {
            return distance + context.getString(R.string.meters);
        } else {
            float km = distance / 1000f;
            if (km - Math.floor(km) < 0.1) {
                return formatFloat(km, 0) + context.getString(R.string.kmeters);
            } else {
                return formatFloat(km, 1) + context.getString(R.string.kmeters);
            }
        }
    }

    @NotNull
    public static String reformatPrice(Context context, float price, String priceText) {
        // Text that contains "%" is kept verbatim, whatever the price is.
        if (priceText.contains("%")) {
            return priceText;
        }

        // A whole price is rebuilt with formData true, which skips decimal formatting and only
        // adds the currency symbol: 15.0 becomes "15" plus the symbol. A fractional price keeps
        // priceText.
        if (price - Math.floor(price) == 0) {
            return FormatUtils.getPriceValueString((int) price + "", true);
        }
        return priceText;
    }

    @NotNull
    public static String getPriceDelimiter() {
        // Returns "" for any separator preference other than "dot" or "comma", an unset one
        // included.
        if (new SharedPrefsUseCase().getStringPref("currency_separator").equals("dot")) {
            return ".";
        } else if (new SharedPrefsUseCase().getStringPref("currency_separator").equals("comma")) {
            return ",";
        }

        return "";
    }

    @NotNull
    public static String getPriceValueString(String price) {
        // formData false means the string is parsed and reformatted with decimals before the
        // symbol is added.
        return getPriceValueString(price, false);
    }

    @NotNull
    public static String getPriceValueString(String price, boolean formData) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        // An empty preference keeps the default locale's symbols. "dot" gives a "." decimal
        // separator with "," grouping, and any other non-empty value swaps them.
        if (new SharedPrefsUseCase().getStringPref("currency_separator").length() > 0) {
            decimalFormatSymbols.setDecimalSeparator(new SharedPrefsUseCase().getStringPref("currency_separator").equals("dot") ? '.' : ',');
            decimalFormatSymbols.setGroupingSeparator(new SharedPrefsUseCase().getStringPref("currency_separator").equals("dot") ? ',' : '.');
        }


        DecimalFormat decimalFormat;
        if (!formData) {
            int digits = 2;
            try {
                // If reading tariffDecimal throws, the default of 2 stays. Values other than 1, 2
                // or 3, 0 included, use the pattern with no decimals.
                digits = new SharedPrefsUseCase().getIntPref("tariffDecimal");
            } catch (Exception e) {
            }
            if (digits == 2) {
                decimalFormat = new DecimalFormat("#,##0.00", decimalFormatSymbols);
            } else if (digits == 1) {
                decimalFormat = new DecimalFormat("#,##0.0", decimalFormatSymbols);
            } else if (digits == 3) {
                decimalFormat = new DecimalFormat("#,##0.000", decimalFormatSymbols);
            } else {
                decimalFormat = new DecimalFormat("#,###", decimalFormatSymbols);
            }
            try {
                // With 2 digits and "dot", "1234.5" becomes "1,234.50". Text that does not parse,
                // such as "--", is left unchanged.
                price = decimalFormat.format(Double.parseDouble(price));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The "--" placeholder is returned without a currency symbol.
        if (price.equals("--")) return price;
        // The symbol is appended unless the position is exactly "before_amount", so an unset
        // position puts it after the amount.
        if (!new SharedPrefsUseCase().getStringPref("currency_position").equals("before_amount")) {
            return price + new SharedPrefsUseCase().getStringPref("currency_symbol");
        } else {

            return new SharedPrefsUseCase().getStringPref("currency_symbol") + price;
        }
    }

    @NotNull
    public static String getPriceValueStringWithoutCurrency(Context context, String price, boolean formData) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        if (new SharedPrefsUseCase().getStringPref("currency_separator").length() > 0) {
            decimalFormatSymbols.setDecimalSeparator(new SharedPrefsUseCase().getStringPref("currency_separator").equals("dot") ? '.' : ',');
            decimalFormatSymbols.setGroupingSeparator(new SharedPrefsUseCase().getStringPref("currency_separator").equals("dot") ? ',' : '.');
        }


        DecimalFormat decimalFormat;
        if (!formData) {
            int digits = 2;
            try {
                digits = new SharedPrefsUseCase().getIntPref("tariffDecimal");
            } catch (Exception e) {
            }
            if (digits == 2) {
                decimalFormat = new DecimalFormat("#,###.00", decimalFormatSymbols);
            } else if (digits == 1) {
                decimalFormat = new DecimalFormat("#,###.0", decimalFormatSymbols);
            } else if (digits == 3) {
                decimalFormat = new DecimalFormat("#,###.000", decimalFormatSymbols);
            } else {
                decimalFormat = new DecimalFormat("#,###", decimalFormatSymbols);
            }
            try {
                price = decimalFormat.format(Double.parseDouble(price));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return price;
    }

    @NotNull
    public static NumberFormat getNumberFormat(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = LocaleUtils.localeCompat(config);
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
        if (new SharedPrefsUseCase().getStringPref("currency_separator").length() > 0) {
            decimalFormatSymbols.setDecimalSeparator(new SharedPrefsUseCase().getStringPref("currency_separator").equals("dot") ? '.' : ',');
            decimalFormatSymbols.setGroupingSeparator(new SharedPrefsUseCase().getStringPref("currency_separator").equals("dot") ? ',' : '.');
        }
        DecimalFormat decimalFormat;
        int digits = 2;
        try {
            digits = new SharedPrefsUseCase().getIntPref("tariffDecimal");
        } catch (Exception e) {
        }
        if (digits == 2) {
            decimalFormat = new DecimalFormat("#,###.00", decimalFormatSymbols);
        } else if (digits == 1) {
            decimalFormat = new DecimalFormat("#,###.0", decimalFormatSymbols);
        } else if (digits == 3) {
            decimalFormat = new DecimalFormat("#,###.000", decimalFormatSymbols);
        } else {
            decimalFormat = new DecimalFormat("#,###", decimalFormatSymbols);
        }
        return decimalFormat;
    }

    @NotNull
    public static String getDefaultFareString() {
        // Puts the symbol on the same side of "--" that getPriceValueString uses for amounts.
        if (!new SharedPrefsUseCase().getStringPref("currency_position").equals("before_amount")) {
            return "--" + new SharedPrefsUseCase().getStringPref("currency_symbol");
        } else {

            return new SharedPrefsUseCase().getStringPref("currency_symbol") + "--";
        }
    }

    @NotNull
    public static String getFormattedDate(String timestamp, String requiredFormatStr) {
        // An unparseable timestamp gives "". The output uses the default time zone and locale.
        SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat requiredFormat = new SimpleDateFormat(requiredFormatStr);
        Date date;
        try {
            date = currentFormat.parse(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = null;
        }

        if (date == null)
            return "";

        return requiredFormat.format(date);
    }

    @NotNull
    public static String getFormattedDateFromShort(String timestamp, String requiredFormatStr) {
        // Same as getFormattedDate, but the input holds only a year-month-day date, so the time is
        // midnight in the default zone.
        SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat requiredFormat = new SimpleDateFormat(requiredFormatStr);
        Date date;
        try {
            date = currentFormat.parse(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = null;
        }

        if (date == null)
            return "";

        return requiredFormat.format(date);
    }

    @NotNull
    public static String getTimeUntil(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date getDate = null;
        try {
            getDate = sdf.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable timestamp leaves getDate null: there is no time to count.
        if (getDate == null)
            return "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate);
        // The time left is in milliseconds and is truncated to whole minutes and hours. A
        // timestamp at or before now gives "".
        long time = cal.getTimeInMillis() - System.currentTimeMillis();
        long timeInMin = (time / 1000) / 60;
        long timeInHours = timeInMin / 60;
        if (time <= 0)
            return "";

        if (timeInMin <= 1)
            return 1 + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.minuteKey);
        else if (timeInMin < 60)
            return timeInMin + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.minutesKey);
        else if (timeInMin == 60)
            return 1 + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.hourKey);
        else if (timeInHours >= 48) {
            // From 48 hours on, whole days are shown with truncation: 3000 minutes is 50 hours,
            // which gives "2" days.
            return timeInHours / 24 + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.daysKey);
        } else {
            // Between 61 and 2879 minutes any remainder rounds the hours up: 90 minutes gives "2"
            // hours and 2879 minutes gives "48".
            if (timeInMin % 60 != 0) timeInHours += 1;
            return timeInHours + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.hoursKey);
        }
    }

    @NotNull
    public static String getFormattedISO8601Date(long timestamp) {
        // Writes epoch milliseconds in the default time zone with an offset. parseISO8601toEpoch
        // uses the same pattern, so this output reads back to the second.
        SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Date date = new Date();
        date.setTime(timestamp);
        return requiredFormat.format(date);
    }

    @NotNull
    public static long parseISO8601toEpoch(String timestamp) {
        SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        long millis;
        try {
            Date date = requiredFormat.parse(timestamp);
            millis = date.getTime();
        } catch (ParseException | NullPointerException e) {
            millis = 0;
        }
        return millis;
    }

    /**
     * Builds the upper-cased short day name, the delimiter and the day of the month, such as
     * "MON-5" in an English locale. A failed parse gives 0, so the epoch start's day is shown.
     */
    public static String parseISO8601toDayNumString(String timestamp, char delimiter) {
        long parsedTimestamp = parseISO8601toEpoch(timestamp);

        SimpleDateFormat dayFormat = new SimpleDateFormat("E", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parsedTimestamp);
        int day = c.get(Calendar.DAY_OF_MONTH);

        String dayStr = dayFormat.format(new Date(parsedTimestamp)).toUpperCase(Locale.getDefault());
        return new StringBuilder()
                .append(dayStr)
                .append(delimiter)
                .append(day)
                .toString();
    }

    @NotNull
    public static String getFormattedDate(long timestamp, String requiredFormatStr) {
        SimpleDateFormat requiredFormat = new SimpleDateFormat(requiredFormatStr);
        Date date = new Date();
        date.setTime(timestamp);
        return requiredFormat.format(date);
    }

    public static String getHour(long epoch) {
        // Gives 24-hour time in the default time zone; the US locale keeps the digits ASCII.
        Format formatter = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epoch);
        return formatter.format(calendar.getTime());
    }

    @NotNull
    public static boolean containsAnyNumber(String str) {
        // Null or empty gives false. Character.isDigit also counts non-ASCII digits, not only 0-9.
        if (str != null && !str.isEmpty()) {
            for (char c : str.toCharArray()) {
                if (Character.isDigit(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    @NotNull
    public static boolean isBlank(CharSequence text) {
        if (text != null) {
            int length = text.length();

            if (length != 0) {
                int n = 0;
                while (true) {
                    if (n >= length) {
                        return true;
                    }
                    if (!Character.isWhitespace(text.charAt(n))) {
                        break;
                    }
                    ++n;
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @NotNull
    public static String secondsDuration(int seconds, boolean addOneMinuteOnSeconds) {
        // Seconds are truncated to whole minutes, and non-positive input gives 0. With the flag,
        // 45 seconds gives "1 minute" instead of "0 minutes".
        int minutes = seconds > 0 ? seconds / 60 : 0;
        if(addOneMinuteOnSeconds && minutes == 0) minutes += 1;

        String durationStr = minutesToHours(minutes);

        return durationStr;
    }

    @NotNull
    public static String minutesToHours(int minutes) {
        // Hours round up, so 61 minutes is 2 hours.
        int hours = (int) Math.ceil((minutes / 60f));
        int days = 0;
        if (hours > 47) {
            // Days are counted only past 47 hours and also round up: 48 hours gives 2 days, 49
            // gives 3.
            days = (int) Math.ceil((double) hours / 24);
        }
        String daysStr;
        if (days >= 2) {
            daysStr = days + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.daysKey);
            return daysStr;
        }
        // 0 minutes gives "0 minutes"; only exactly 1 takes the singular.
        if (minutes <= 59) {
            if (minutes == 1) {
                return minutes + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.minuteKey);
            } else {
                return minutes + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.minutesKey);
            }
        } else {
            if (hours == 1) {
                return hours + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.hourKey);
            } else {
                return hours + " " + Taxibeat.getInstance().getApplicationContext().getString(R.string.hoursKey);
            }
        }
    }

    @NotNull
    public static String timestampDifferenceToMinutesAndHours(long earlierTimestamp, long offset) {
        // 0 means no timestamp and gives "". Otherwise the timestamp plus the offset is the target
        // moment.
        if (earlierTimestamp == 0) return "";
        // Rounds up to whole minutes, so a target 90 seconds ahead gives 2. A target at or before
        // now gives "".
        int minutes = (int) Math.ceil(((double) (earlierTimestamp + offset - System.currentTimeMillis())) / (1000 * 60));

        String timeString = "";

        if (minutes > 0)
            timeString = minutesToHours(minutes);

        return timeString;
    }

    @NotNull
    public static <T> String serializeToJson(T model) {
        String out = "";
        try {
            Gson gson = new Gson();
            // Any exception from Gson is swallowed and "" is returned.
            out = gson.toJson(model);
        } catch (Exception ex) {

        }
        return out;
    }

    @Nullable
    public static <T> T deserializeFromJson(String inJson, Class<T> cl) {
        T result = null;
        try {
            // Malformed JSON gives null, because the exception is swallowed.
            result = new Gson().fromJson(inJson, cl);
        } catch (Exception ex) {

        }
        return result;
    }

    @NotNull
    public static String generateUrlWithParams(String baseUrl, Map<String, String> params) {
        // Keys and values are added without URL encoding. A base URL that already has a query
        // string gets an "&" before the first new parameter.
        boolean isFirst = true;
        if (!baseUrl.contains("?")) {
            baseUrl += "?";
        } else if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
            isFirst = false;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isFirst) {
                baseUrl += entry.getKey() + "=" + entry.getValue();
                isFirst = false;
            } else {
                baseUrl += "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        return baseUrl;
    }

    @NotNull
    public static CharSequence trimNewLines(CharSequence text) {
        if(text.length() > 0) {
            // Only trailing '\n' characters are removed, so "a\n\n" gives "a", while a trailing
            // '\r' or space stops the loop.
            while(text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
                text = text.subSequence(0, text.length()-1);
            }
        }
        return text;
    }

    @NotNull
    public static int getDistanceThresholdLimit(String countryCode, boolean useDefault) {
        int distance = 50000;
        if (useDefault) {
            return distance;
        } else {
            switch (countryCode) {
                case "pe":
                    distance = 180000;
                    break;
                default:
                    distance = 50000;
                    break;
            }
        }
        return distance;
    }

    @NotNull
    public static long getTimeFromDate(String timeStr) {
        long mills;
        // Null or unparseable input gives the current time, whereas parseISO8601toEpoch gives 0.
        if(timeStr == null) return System.currentTimeMillis();
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(timeStr);
            mills = date.getTime();
        } catch (Exception e) {
            mills = System.currentTimeMillis();
        }
        return mills;
    }

    @NotNull
    public static CharSequence getMarkdown(String src) {
        CharSequence marked;
        try {
            // Markdown becomes HTML, then styled text, and trailing newlines are trimmed. If
            // processing throws IOException, the raw source is returned.
            marked = Html.fromHtml((new Markdown4jProcessor()).process(src));
            marked = trimNewLines(marked);
        } catch (IOException e) {
            marked = src;
        }
        return marked;
    }

    @NotNull
    public static String unicodeFormat(String html) {
        // Turns HTML into plain text through fromHtml, so entities are decoded and tags dropped:
        // "&amp;" becomes "&".
        return fromHtml(html).toString();
    }

    @NotNull
    public static Spanned fromHtml(String html) {
        // API 24 and later take the flags overload with 0. Older versions only have the
        // one-argument form.
        return Build.VERSION.SDK_INT >= 24?Html.fromHtml(html, 0):Html.fromHtml(html);
    }

    @NotNull
    public static URLSpan[] getURLSpanList(CharSequence marked, SpannableStringBuilder strBuilder) {
        // The range comes from marked but the spans from strBuilder, so the builder should be made
        // from marked for the range to line up.
        return strBuilder.getSpans(0, marked.length(), URLSpan.class);
    }

}
