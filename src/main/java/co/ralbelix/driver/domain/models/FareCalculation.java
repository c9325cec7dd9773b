/*
 * A Serializable fare quote that keeps the numeric amount next to its display string, along with
 * the ETA, the receipt and the search token.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.State.Receipt;

import java.io.Serializable;

/**
 * The fare quoted for one service, with the token of the search that produced it.
 */
public class FareCalculation implements Serializable {

    private String search_token;
    private String idProduct;
    /**
     * amount is the raw number and amountFormated its display form. They are set independently, so
     * nothing here keeps them in step.
     */
    private double amount;
    private String amountFormated;
    private int eta;
    /**
     * Receipt must be Serializable too, or serializing this non-transient field fails.
     */
    private Receipt receipt;

    public void setSearch_token(String search_token) {
        this.search_token = search_token;
    }

    public void setIdProduct(String idProduct) {
        this.idProduct = idProduct;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountFormated(String amountFormated) {
        this.amountFormated = amountFormated;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }
}
