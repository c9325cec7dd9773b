/*
 * A Serializable holder for a reward value and the way it is written.
 */
package co.ralbelix.driver.domain.models.IncentiveGoal;

import java.io.Serializable;

/**
 * The reward for reaching an incentive goal; percent tells a percentage from a fixed amount.
 */
public class RewardAmount implements Serializable {
    /**
     * With percent true, an amount of 10 means ten percent; with percent false, it means a fixed
     * sum of 10. formatted is set separately and carries its own rendering.
     */
    private double amount;
    private String formatted;
    private boolean percent;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getFormatted() {
        return formatted;
    }

    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }
}
