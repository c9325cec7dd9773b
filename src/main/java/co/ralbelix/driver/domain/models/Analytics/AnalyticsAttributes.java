/*
 * Collects string key-value attributes for one analytics event in a private HashMap. The put
 * overloads turn Boolean and Integer values into strings, with null becoming "false" or "0", while
 * String values, null included, are stored as given. increment treats a stored string as a
 * counter, and toString renders every pair on its own line.
 */
package co.ralbelix.driver.domain.models.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsAttributes {
    /**
     * Every value is held as a string, so a numeric counter must be parsed back before arithmetic,
     * as increment does.
     */
    private HashMap<String, String> attrs = new HashMap<>();

    /**
     * eventName must not be null, because construction calls equals on it while setting defaults.
     */
    public AnalyticsAttributes(String eventName) {
        initDefaultAttributes(eventName);
    }

    public void put(String key, Boolean value) {
        String stringValue = value == null ? "false" : value.toString();
        this.attrs.put(key, stringValue);
    }

    public void put(String key, String value) {
        this.attrs.put(key, value);
    }

    public void put(String key, Integer value) {
        String stringValue = value == null ? "0" : value.toString();
        this.attrs.put(key, stringValue);
    }

    /**
     * Adds one to a stored integer string: "4" becomes "5", while a missing key, a null value or
     * unparsable text such as "abc" restarts at "1". "2147483647" wraps to "-2147483648".
     */
    public void increment(String key) {
        Integer currentValue = 0;

        if (this.attrs.containsKey(key)) {
            try {
                String stringCurrentValue = this.attrs.get(key);
                currentValue = Integer.parseInt(stringCurrentValue);
            } catch (NumberFormatException ignored) {
                /*
                 * If failed to parse, don't do anything as the value
                 * has already been defaulted to 0 above
                 */
            }
        }

        Integer newValue = currentValue + 1;
        this.attrs.put(key, newValue.toString());
    }

    public void clear() {
        this.attrs.clear();
    }

    /**
     * Returns the live backing map, not a copy, so edits made through it change this object.
     */
    public HashMap<String, String> map() {
        return this.attrs;
    }

    public String get(String key) {
        return this.attrs.get(key);
    }

    @Override
    public String toString() {
        StringBuilder thisStringBuilder = new StringBuilder();
        thisStringBuilder.append("\n");

        // HashMap iteration order is unspecified, so the lines may appear in any order.
        for (Map.Entry<String, String> entry : this.attrs.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            thisStringBuilder.append("==== ");
            thisStringBuilder.append(key);
            thisStringBuilder.append(" - ");
            thisStringBuilder.append(value);
            thisStringBuilder.append("\n");
        }

        return thisStringBuilder.toString();
    }

    private void initDefaultAttributes(String eventName) {
        if (eventName.equals(AnalyticsPinVerified.EVENT) ||
                eventName.equals(AnalyticsDocsReceived.EVENT) ||
                eventName.equals(AnalyticsUnblocked.EVENT) ||
                eventName.equals(AnalyticsCompletedFirstRide.EVENT)) {
            // No default attributes for these events.
        } else if (eventName.equals(AnalyticsCompletedRide.EVENT)) {
            // No default attributes for this event.
        }
    }

    private void putDefaults(HashMap<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Integer) {
                put(key, (Integer) value);
            } else if (value instanceof Boolean) {
                put(key, (Boolean) value);
            } else if (value instanceof String) {
                put(key, (String) value);
            }
        }
    }
}
