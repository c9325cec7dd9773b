/*
 * Holds the optional markerpin A/B test option.
 */
package co.ralbelix.common.data.entities.responses;

import java.io.Serializable;

public class ABTesting implements Serializable {

    /**
     * Null when the response carried no markerpin option, which hasMarkerpin() reports.
     */
    private ABTestingOption markerpin;

    public ABTestingOption getMarkerpin() {
        return markerpin;
    }

    public void setMarkerpin(ABTestingOption option) {
        this.markerpin = option;
    }

    public boolean hasMarkerpin() {
        return markerpin != null;
    }
}
