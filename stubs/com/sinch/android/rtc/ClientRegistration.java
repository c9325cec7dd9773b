// Stand-in for the Sinch voice SDK (com.sinch.android.rtc, not served): handle for registering a client with signed credentials.
package com.sinch.android.rtc;

public interface ClientRegistration {
}
