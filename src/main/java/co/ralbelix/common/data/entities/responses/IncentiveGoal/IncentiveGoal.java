/*
 * Holds a ride-count goal read from JSON: remaining and total ride counts plus a reward amount.
 */
package co.ralbelix.common.data.entities.responses.IncentiveGoal;

import co.ralbelix.common.data.entities.responses.State.AmountItem;

import com.google.gson.annotations.SerializedName;

public class IncentiveGoal {

    /**
     * Primitive ints read 0 when their key is missing. Nothing here keeps remainingRides at or
     * below totalRides.
     */
    @SerializedName("remaining_rides")
    private int remainingRides;

    @SerializedName("total_rides")
    private int totalRides;

    /**
     * This field has no initializer, so it is null when the key is absent; check it before calling
     * AmountItem methods.
     */
    @SerializedName("reward_amount")
    private AmountItem rewardAmount;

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

    public AmountItem getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(AmountItem rewardAmount) {
        this.rewardAmount = rewardAmount;
    }
}
