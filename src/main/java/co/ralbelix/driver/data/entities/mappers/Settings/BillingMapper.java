/*
 * Copies the enabled flags of the fixed-zone-pricing and percent-revenue blocks from a billing
 * response into a domain Billing object.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.domain.models.OAuth.Settings.Billing;

public class BillingMapper {

    public BillingMapper(){}

    public Billing transform(co.ralbelix.driver.data.entities.responses.Billing entity) {
        if (entity == null) {
            return null;
        }

        Billing billing = new Billing();
        // Both sub-blocks are dereferenced directly, so a non-null billing entity must carry both.
        billing.setFixedZonePricingEnabled(entity.getFixedZonePricing().getEnabled());
        billing.setPercentRevenueEnabled(entity.getPercentRevenue().getEnabled());

        return billing;
    }
}
