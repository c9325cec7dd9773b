/*
 * Holds two auto-hide flags gated by minimum ETA and distance thresholds; a flag only reads true
 * when both thresholds are non-zero.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class RideActionsAutoHideSettings {
    private int minimumEta;
    private int minimumDistance;
    private boolean autoHideTowardsActions;
    private boolean autoHideEnrouteActions;

    public boolean isAutoHideTowardsActions() {
        // A zero threshold disables auto-hide regardless of the stored flag: minimumEta 0,
        // minimumDistance 500 and a true flag return false. Negative thresholds pass this check.
        if ( this.getMinimumDistance() == 0 || this.getMinimumEta() == 0 )
            return false;
        return this.autoHideTowardsActions;
    }

    public void setAutoHideTowardsActions(boolean autoHideTowardsActions) {
        this.autoHideTowardsActions = autoHideTowardsActions;
    }

    public boolean isAutoHideEnrouteActions() {
        // Applies the same zero-threshold gate as the towards check above.
        if ( this.getMinimumDistance() == 0 || this.getMinimumEta() == 0 )
            return false;
        return this.autoHideEnrouteActions;
    }

    public void setAutoHideEnrouteActions(boolean autoHideEnrouteActions) {
        this.autoHideEnrouteActions = autoHideEnrouteActions;
    }

    public int getMinimumEta() {
        return minimumEta;
    }

    public void setMinimumEta(int minimumEta) {
        this.minimumEta = minimumEta;
    }

    public int getMinimumDistance() {
        return minimumDistance;
    }

    public void setMinimumDistance(int minimumDistance) {
        this.minimumDistance = minimumDistance;
    }
}
