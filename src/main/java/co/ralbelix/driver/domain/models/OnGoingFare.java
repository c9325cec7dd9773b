/*
 * Holds a search token string alongside a receipt. Both are set and read through plain accessors
 * and stay null until assigned.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.State.Receipt;

import java.io.Serializable;

public class OnGoingFare implements Serializable {
    private String searchToken;
    private Receipt receipt;

    public String getSearchToken() {
        return searchToken;
    }

    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }
}
