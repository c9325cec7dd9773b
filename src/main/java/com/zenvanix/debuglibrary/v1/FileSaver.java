/*
 * Turns the driver and passenger settings from a DebugInfo into one JSON object and writes it as
 * text to a given file. doTask gets the text from writeDebugMessage, which also tells DebugInfo to
 * save its preferences, and then writes it out. If either step fails, doTask returns false.
 */
package com.zenvanix.debuglibrary.v1;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class writes a text file with debugging information
 */

public class FileSaver implements FileHelper {
    /**
     * Supplies every value that is written, and receives the savePreferences call each time a
     * message is built.
     */
    private DebugInfo info;

    public FileSaver(Context context, DebugInfo info) {
        this.info = info;
    }

    @Override
    public boolean doTask(File file) {
        String message = writeDebugMessage();
        // A null message means the JSON build failed, so the file is never opened or touched.
        if (message == null) {
            return false;
        }
        try {
            // FileWriter replaces any existing contents of the file rather than appending to them.
            FileWriter writer = new FileWriter(file);
            writer.write(message);
            writer.close();
        }
        catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private String writeDebugMessage() {
        try {
            JSONObject driver = new JSONObject();
            driver.put("debug", getDriverDebugInfo()); //1 if debug mode is enabled, 0 otherwise
            driver.put("country", info.getDriverCountry());
            driver.put("sandboxKey", info.getDriverSandboxKey());
            driver.put("showLog", getDriverLogInfo()); //1 if logging is enabled, 0 otherwise

            JSONObject passenger = new JSONObject();
            passenger.put("debug", getPassengerDebugInfo()); //1 if debug mode is enabled, 0 otherwise
            passenger.put("country", info.getPassengerCountry());
            passenger.put("sandboxKey", info.getPassengerSandboxKey());
            passenger.put("showLog", getPassengerLogInfo()); //1 if logging is enabled, 0 otherwise

            JSONObject result = new JSONObject();
            result.put("passenger", passenger);
            result.put("driver", driver);
            // Preferences are saved only after every put has succeeded, because a JSONException
            // skips this call.
            info.savePreferences();
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each flag helper turns a boolean into 1 or 0, so the JSON holds numbers instead of true or
     * false.
     */
    private int getDriverDebugInfo() {
        return (info.isDriverDebugEnabled()) ? 1 : 0;
    }

    private int getPassengerDebugInfo() {
        return (info.isPassengerDebugEnabled()) ? 1 : 0;
    }

    private int getDriverLogInfo() {
        return (info.isDriverLogEnabled()) ? 1 : 0;
    }

    private int getPassengerLogInfo() {
        return (info.isPassengerLogEnabled()) ? 1 : 0;
    }
}
