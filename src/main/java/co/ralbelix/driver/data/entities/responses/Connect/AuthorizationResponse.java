package co.ralbelix.driver.data.entities.responses.Connect;

import co.ralbelix.common.data.entities.responses.TBResponse;
import co.ralbelix.driver.data.entities.responses.Heatmaps.HeatmapZonesResponse;
import co.ralbelix.driver.data.entities.responses.Resource.City;
import co.ralbelix.driver.data.entities.responses.Settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The /oauth2/token response: the token plus the blocks asked for in "embed" (settings, and
 * heatmap zones or cities). A block that was not embedded stays null.
 */
public class AuthorizationResponse extends TBResponse {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("expires_in")
    private long expiresIn;

    private String scope;
    private Settings settings;

    @SerializedName("heatmap_zones")
    private HeatmapZonesResponse heatmapZones;

    private List<City> cities;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public Settings getSettings() {
        return settings;
    }

    public HeatmapZonesResponse getHeatmapZones() {
        return heatmapZones;
    }

    public List<City> getCities() {
        return cities;
    }
}
