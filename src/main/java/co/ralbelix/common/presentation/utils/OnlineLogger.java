package co.ralbelix.common.presentation.utils;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.sinch.gson.Gson;

public class OnlineLogger {

    /**
     * Log exception to crashlytics after logging object
     */
    public void logObjectBeforeException(Throwable exception, @Nullable Object object, String message) {
        // The object is logged first so it appears in the log trail attached to the exception
        // report.
        logObject(object, message);
        Crashlytics.logException(exception);
    }

    /**
     * Log exception to crashlytics after logging object
     */
    public void logObjectBeforeException(Throwable exception, @Nullable Object object) {
        logObject(object);
        Crashlytics.logException(exception);
    }

    /**
     * Logs object to crashlytics
     *
     * @param object the object to log
     */
    public void logObject(@Nullable Object object) {
        logObject(object, null);
    }

    /**
     * Logs object to crashlytics
     *
     * @param object the object to log
     * @param message the message for the object log
     */
    public void logObject(@Nullable Object object, @Nullable String message) {
        try {
            // A null object logs nothing, and any message is dropped with it.
            if (object == null) {
                return;
            }

            String objectString = new Gson().toJson(object);

            if (message != null) {
                objectString = message + ": " + objectString;
            }

            log(objectString);
        } catch (Exception ex) {
        }
    }

    /**
     * Logs {@code message} to crashlytics
     *
     * @param message the message to log
     */
    public void log(String message) {
        Crashlytics.log(message);
    }
}
