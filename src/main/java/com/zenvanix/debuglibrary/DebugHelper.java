/*
 * Loads a per-app debug profile from a JSON file in external storage and passes it to a callback.
 * getSharedProfile runs synchronously: it reads the whole file into a string, picks a section by
 * package name and builds a SharedProfile. It calls the listener exactly once, with null on any
 * read, parse or permission failure. Missing fields inside a section that is found don't fail.
 */
package com.zenvanix.debuglibrary;

import android.content.Context;
import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the debug file that the debug app writes with v1.FileSaver: one section for the driver
 * app and one for the passenger app, each with debug, country, sandboxKey and showLog.
 */
public class DebugHelper {

    private static final String SHARED_FILE = "zenvanix_debug/debug_info.json";

    public interface OnSharedProfileReceivedListener {
        /**
         * Null when there is no readable debug file.
         */
        void onSharedProfileReceived(SharedProfile sharedProfile);
    }

    /**
     * The context is not used, and the helper keeps no state.
     */
    public DebugHelper(Context context) {
    }

    /**
     * Hands over the section of the app with this package name: the driver section for a driver
     * package, the passenger section otherwise.
     */
    public void getSharedProfile(String packageName, OnSharedProfileReceivedListener listener) {
        SharedProfile profile = null;
        try {
            JSONObject file = new JSONObject(read(new File(Environment.getExternalStorageDirectory(), SHARED_FILE)));
            // Matching is by substring, so any package name containing "driver" selects the driver
            // section. A missing section throws JSONException, which leaves the profile null.
            JSONObject section = file.getJSONObject(packageName.contains("driver") ? "driver" : "passenger");
            // Absent keys give 0 from optInt, so debug and log are on only when the value is
            // exactly 1.
            profile = new SharedProfile(section.optInt("debug") == 1, section.optInt("showLog") == 1,
                    section.optString("country"), section.optString("sandboxKey"));
        } catch (IOException | JSONException | SecurityException e) {
            // No debug file, or one the app may not read: the app runs with its built-in settings.
        }
        // Called outside the try, so the listener runs once whether reading succeeded or not, and
        // exceptions it throws aren't swallowed by the catch.
        listener.onSharedProfileReceived(profile);
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length up front. If the stream ends early, only
            // the bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop continues until the
            // buffer is full or the stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        }
    }
}
