// Stand-in for the Fabric kit loader (io.fabric.sdk.android, not served): the kits need no start-up here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Does nothing here, unlike Fabric, which initializes each kit passed.
     */
    public static void with(Context context, Object... kits) {
    }
}
