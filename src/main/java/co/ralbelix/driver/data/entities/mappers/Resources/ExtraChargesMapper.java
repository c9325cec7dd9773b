/*
 * Converts ride extra-charge entries from a resources response into domain ExtraCharge objects and
 * collects them into a ResourceExtraCharges holder. The list overload passes each element through
 * the single-item transform in order, and the holder receives the resulting list.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import co.ralbelix.driver.data.entities.responses.Resource.RideExtraCharge;
import co.ralbelix.driver.domain.models.Resources.ExtraCharge;
import co.ralbelix.driver.domain.models.Resources.ResourceExtraCharges;

import java.util.ArrayList;
import java.util.List;

public class ExtraChargesMapper {

    public ExtraChargesMapper(){}

    public ExtraCharge transform(RideExtraCharge entity) {
        if (entity == null) {
            return null;
        }

        ExtraCharge extraCharge = new ExtraCharge();
        extraCharge.setId(entity.getId());
        extraCharge.setName(entity.getName());
        extraCharge.setDescription(entity.getDescription());
        extraCharge.setRank(entity.getRank());

        // Pricing fields are copied only when a charge block is present; without one, the fixed
        // flag, amount and maximum stay at the ExtraCharge defaults. Amount and max are converted
        // to float through floatValue, so both must be non-null when the charge block exists.
        if (entity.getCharge() != null) {
            extraCharge.setFixed(entity.getCharge().getFixed());
            extraCharge.setChargeAmount(entity.getCharge().getAmount().floatValue());
            extraCharge.setChargeMax(entity.getCharge().getMax().floatValue());
        }

        return extraCharge;
    }

    /**
     * A null list gives null; null entries are dropped.
     */
    public ResourceExtraCharges transform(List<RideExtraCharge> entityList) {
        ResourceExtraCharges resourceExtraCharges = new ResourceExtraCharges();

        if (entityList == null) {
            return null;
        }

        ArrayList<ExtraCharge> extraCharges = new ArrayList<>();

        for (int i=0; i<entityList.size();i++) {
            ExtraCharge extraCharge = transform(entityList.get(i));
            if (extraCharge!=null)
                extraCharges.add(extraCharge);
        }

        resourceExtraCharges.setExtraCharges(extraCharges);
        return resourceExtraCharges;
    }
}
