/*
 * Holds the heatmaps switch state, which is off by default, and a last version code string.
 */
package co.ralbelix.common.domain.models;

public class HeatmapsSettings {

    private boolean isHeatmapsSwitchOn = false;
    private String lastVersionCode;

    public boolean isHeatmapsSwitchOn() {
        return isHeatmapsSwitchOn;
    }

    public void setHeatmapsSwitchOn(boolean heatmapsSwitchOn) {
        isHeatmapsSwitchOn = heatmapsSwitchOn;
    }

    public String getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(String lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

}
