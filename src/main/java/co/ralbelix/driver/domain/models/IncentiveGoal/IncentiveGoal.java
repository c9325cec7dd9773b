/*
 * Holds a ride-count goal and its reward as a Serializable value object, computing percentage
 * progress from the two counts. equals and hashCode both use the same three fields, so equal goals
 * always hash alike.
 */
package co.ralbelix.driver.domain.models.IncentiveGoal;

import java.io.Serializable;

public class IncentiveGoal implements Serializable {
    private int remainingRides;
    private int totalRides;
    /**
     * When non-null, rewardAmount is serialized along with this object, so its class must be
     * Serializable for that to succeed.
     */
    private RewardAmount rewardAmount;

    public int getRemainingRides() {
        return remainingRides;
    }

    public void setRemainingRides(int remainingRides) {
        this.remainingRides = remainingRides;
    }

    public int getTotalRides() {
        return totalRides;
    }

    public void setTotalRides(int totalRides) {
        this.totalRides = totalRides;
    }

    public RewardAmount getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(RewardAmount rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    /**
     * Returns completed rides as a percent of totalRides using float math: total 10 and remaining
     * 4 give 60.0. A zero total yields NaN or an infinity rather than an exception, and remaining
     * above total gives a negative value.
     */
    public float getProgressPercentage() {
        return ((this.totalRides - this.remainingRides) * 100f / this.totalRides);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        IncentiveGoal that = (IncentiveGoal) o;

        if (this.remainingRides != that.remainingRides)
            return false;
        if (this.totalRides != that.totalRides)
            return false;
        return this.rewardAmount != null ? this.rewardAmount.equals(that.rewardAmount) : that.rewardAmount == null;
    }

    @Override
    public int hashCode() {
        int result = this.remainingRides;
        result = 31 * result + this.totalRides;
        result = 31 * result + (this.rewardAmount != null ? this.rewardAmount.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IncentiveGoal{" +
                "remainingRides=" + this.remainingRides +
                ", totalRides=" + this.totalRides +
                ", rewardAmount=" + this.rewardAmount +
                '}';
    }
}
