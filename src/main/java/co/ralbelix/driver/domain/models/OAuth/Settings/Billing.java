/*
 * Holds three independent billing feature flags as plain booleans with getters and setters. Each
 * flag defaults to false until its setter runs, so an instance built without data reports every
 * feature disabled, and no flag affects another.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class Billing {
    private boolean percentRevenueEnabled;
    private boolean fixedZonePricingEnabled;
    private boolean creditCardsEnabled;

    public boolean isPercentRevenueEnabled() {
        return percentRevenueEnabled;
    }

    public void setPercentRevenueEnabled(boolean percentRevenueEnabled) {
        this.percentRevenueEnabled = percentRevenueEnabled;
    }

    public boolean isFixedZonePricingEnabled() {
        return fixedZonePricingEnabled;
    }

    public void setFixedZonePricingEnabled(boolean fixedZonePricingEnabled) {
        this.fixedZonePricingEnabled = fixedZonePricingEnabled;
    }

    public boolean isCreditCardsEnabled() {
        return creditCardsEnabled;
    }

    public void setCreditCardsEnabled(boolean creditCardsEnabled) {
        this.creditCardsEnabled = creditCardsEnabled;
    }
}
