/*
 * Carries a heatmap zone update read by Gson: zones to keep, zones marked deleted, a force-purge
 * flag and a last-version string. Every field starts null and the constructor sets nothing, so
 * each getter returns null when its JSON key is missing.
 */
package co.ralbelix.driver.data.entities.responses.Heatmaps;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HeatmapZonesResponse {
    /**
     * Boxed Boolean, so absent, true and false are three separate states; unboxing a null into a
     * boolean throws a NullPointerException.
     */
    @SerializedName("force_purge")
    private Boolean forcePurge;
    @SerializedName("zones")
    private List<Zone> zones = null;
    @SerializedName("deleted")
    private ArrayList<Zone> deleted = null;
    @SerializedName("last_version")
    private String lastVersion;

    public HeatmapZonesResponse() {
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public ArrayList<Zone> getDeleted() {
        return deleted;
    }

    public void setDeleted(ArrayList<Zone> deleted) {
        this.deleted = deleted;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public Boolean getForcePurge() {
        return forcePurge;
    }

    public void setForcePurge(Boolean forcePurge) {
        this.forcePurge = forcePurge;
    }
}
