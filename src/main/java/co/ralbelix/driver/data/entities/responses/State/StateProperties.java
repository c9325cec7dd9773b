/*
 * Gson-mapped state properties holding a search-token request flag and a polling frequency, both
 * boxed and so null when their keys are absent.
 */
package co.ralbelix.driver.data.entities.responses.State;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StateProperties implements Serializable {

    @SerializedName("request_search_token")
    private Boolean requestSearchToken;

    /**
     * No unit is fixed by this class; a null value must be handled before it is used as a numeric
     * interval.
     */
    @SerializedName("polling_frequency")
    private Integer pollingFrequency;

    public Integer getPollingFrequency() {
        return pollingFrequency;
    }

    public void setPollingFrequency(Integer pollingFrequency) {
        this.pollingFrequency = pollingFrequency;
    }

    public Boolean getRequestSearchToken() {
        return requestSearchToken;
    }

    public void setRequestSearchToken(Boolean requestSearchToken) {
        this.requestSearchToken = requestSearchToken;
    }
}
