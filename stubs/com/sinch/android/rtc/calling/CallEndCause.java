// Stand-in for the Sinch voice SDK (com.sinch.android.rtc.calling, not served): why a call ended.
package com.sinch.android.rtc.calling;

/**
 * Only the two causes this stub produces; Sinch's enum has more, such as CANCELED and TIMEOUT.
 */
public enum CallEndCause {
    DENIED,
    HUNG_UP
}
