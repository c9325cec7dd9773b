package co.ralbelix.driver.domain.models.badges;

/**
 * A pending payment: the amount owed, already formatted, and its due date.
 */
public class BadgePayment extends Badge {

    private String date;
    private String payable;

    public String getDate() {
        return date;
    }

    public String getPayable() {
        return payable;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPayable(String payable) {
        this.payable = payable;
    }
}
