/*
 * Serves both Gson and Room. SerializedName picks the JSON keys and Room names the columns after
 * the fields. Gson writes the private fields directly, while the getters and setters give Room
 * access to them when storing rows and reading them back.
 */
package co.ralbelix.driver.data.entities.responses.Heatmaps;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A heat-map zone as the server sends it and as the "zones" table stores it; the geometry is kept
 * as JSON through GeoJsonConverter.
 */
@Entity(tableName = "zones")
public class Zone {

    /**
     * The zone id is the table key. Its empty-string default keeps it non-null when id_zone is
     * missing, but every zone without an id_zone then shares the same key.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("id_zone")
    private String idZone = "";
    @SerializedName("id_district")
    private String idDistrict;
    @SerializedName("id_city")
    private String idCity;
    /**
     * Centre coordinates are stored as text, so callers parse them before doing any arithmetic.
     */
    @SerializedName("center_lat")
    private String centerLat;
    @SerializedName("center_lng")
    private String centerLng;
    /**
     * Gson fills the nested ring lists from the geojson object.
     */
    @SerializedName("geojson")
    private GeoJson geoJson;

    @NonNull
    public String getIdZone() {
        return idZone;
    }

    /**
     * Room expects a non-null key, so callers must not pass null even though Java allows it.
     */
    public void setIdZone(@NonNull String idZone) {
        this.idZone = idZone;
    }

    public String getIdDistrict() {
        return idDistrict;
    }

    public void setIdDistrict(String idDistrict) {
        this.idDistrict = idDistrict;
    }

    public String getIdCity() {
        return idCity;
    }

    public void setIdCity(String idCity) {
        this.idCity = idCity;
    }

    public String getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(String centerLat) {
        this.centerLat = centerLat;
    }

    public String getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(String centerLng) {
        this.centerLng = centerLng;
    }

    public GeoJson getGeoJson() {
        return geoJson;
    }

    public void setGeoJson(GeoJson geoJson) {
        this.geoJson = geoJson;
    }
}
