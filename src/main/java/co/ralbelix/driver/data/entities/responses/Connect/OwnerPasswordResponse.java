/*
 * Gson-read token response. Annotations map the snake-case keys onto camel-case fields, and fields
 * without an annotation use their own names. AuthorizationResponse extends this class to add
 * cities on top of what TBResponse supplies.
 */
package co.ralbelix.driver.data.entities.responses.Connect;

import co.ralbelix.common.data.entities.responses.TBResponse;
import co.ralbelix.driver.data.entities.responses.Heatmaps.HeatmapZonesResponse;
import co.ralbelix.driver.data.entities.responses.Settings;

import com.google.gson.annotations.SerializedName;

/**
 * The /oauth2/token response of the password grant: the token, the settings and the heatmap
 * zones; no cities are embedded.
 */
public class OwnerPasswordResponse extends TBResponse {

    /**
     * Reference fields such as the token stay null when their key is absent, so callers check them
     * before use.
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * As a primitive, expires_in reads as 0 when absent, which cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    private String scope;
    /**
     * settings and heatmap_zones hold whole nested objects, which Gson fills by the same rules.
     */
    private Settings settings;

    @SerializedName("heatmap_zones")
    private HeatmapZonesResponse heatmapZones;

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
}
