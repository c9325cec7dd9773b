// Stand-in for the Sinch voice SDK (com.sinch.android.rtc, not served): builds a local SinchClient for a user id.
package com.sinch.android.rtc;

import android.content.Context;

public class SinchClientBuilder {
    private String userId;

    public SinchClientBuilder context(Context context) {
        return this;
    }

    public SinchClientBuilder userId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Ignored here; Sinch's client uses key, secret and host to reach its service.
     */
    public SinchClientBuilder applicationKey(String key) {
        return this;
    }

    public SinchClientBuilder applicationSecret(String secret) {
        return this;
    }

    public SinchClientBuilder environmentHost(String host) {
        return this;
    }

    public SinchClient build() {
        return new SinchClient(userId);
    }
}
