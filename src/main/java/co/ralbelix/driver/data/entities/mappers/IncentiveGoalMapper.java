/*
 * Copies an incentive goal from the shared API model into the driver domain model, building a new
 * RewardAmount for it.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.domain.models.IncentiveGoal.IncentiveGoal;
import co.ralbelix.driver.domain.models.IncentiveGoal.RewardAmount;

/**
 * IncentiveGoal mapper
 */
public class IncentiveGoalMapper {

    public IncentiveGoal transform(co.ralbelix.common.data.entities.responses.IncentiveGoal.IncentiveGoal incentiveGoal){
        // A goal is copied only when remaining rides, total rides and reward amount are all
        // non-zero; for example 3 remaining of 10 with amount 5.0 is copied, while 0 remaining is
        // not.
        if (incentiveGoal != null && incentiveGoal.getRemainingRides() != 0 && incentiveGoal.getTotalRides() != 0 && incentiveGoal.getRewardAmount() != null && incentiveGoal.getRewardAmount().getAmount().doubleValue() != 0){
            IncentiveGoal mergedIncentiveGoal = new IncentiveGoal();
            mergedIncentiveGoal.setRemainingRides(incentiveGoal.getRemainingRides());
            mergedIncentiveGoal.setTotalRides(incentiveGoal.getTotalRides());

            RewardAmount rewardAmount = new RewardAmount();
            rewardAmount.setAmount(incentiveGoal.getRewardAmount().getAmount());
            rewardAmount.setFormatted(incentiveGoal.getRewardAmount().getFormatted());
            rewardAmount.setPercent(incentiveGoal.getRewardAmount().getIsPercent());
            mergedIncentiveGoal.setRewardAmount(rewardAmount);

            return mergedIncentiveGoal;
        }
        // Null or non-qualifying input gives an empty IncentiveGoal rather than null.
        return new IncentiveGoal();
    }
}
