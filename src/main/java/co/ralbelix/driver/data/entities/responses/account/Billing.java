/*
 * Holds an account's invoice and payout parts, with the constructor creating both so neither
 * getter returns null by default.
 */
package co.ralbelix.driver.data.entities.responses.account;

import java.io.Serializable;

public class Billing implements Serializable {

    private Invoice invoice;
    private Payout payout;

    /**
     * Gson calls this no-argument constructor and then overwrites only the keys present, so absent
     * ones keep these fresh instances.
     */
    public Billing() {
        this.invoice = new Invoice();
        this.payout = new Payout();
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public Payout getPayout() {
        return payout;
    }

    public void setPayout(Payout payout) {
        this.payout = payout;
    }
}
