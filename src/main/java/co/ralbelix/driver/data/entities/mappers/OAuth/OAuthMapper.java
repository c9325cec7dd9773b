/*
 * Builds a Login model from three kinds of authentication response that carry the same token
 * fields. Each overload copies the access token, token type, expiry and scope into a
 * LoginConfiguration, maps the settings with SettingsMapper and then attaches heatmap settings to
 * them. The AuthorizationResponse and ReAuthorizationResponse overloads also wrap mapped cities in
 * a Resources object, and the ReLoginResponse overload does not. Subclasses call these overloads
 * through super and copy the result into their own Login subtypes.
 */
package co.ralbelix.driver.data.entities.mappers.OAuth;

import co.ralbelix.driver.data.entities.mappers.Resources.CitiesMapper;
import co.ralbelix.driver.data.entities.mappers.Resources.HeatmapsSettingsMapper;
import co.ralbelix.driver.data.entities.mappers.Settings.SettingsMapper;
import co.ralbelix.driver.data.entities.responses.Connect.AuthorizationResponse;
import co.ralbelix.driver.data.entities.responses.Connect.ReAuthorizationResponse;
import co.ralbelix.driver.data.entities.responses.Connect.ReLoginResponse;
import co.ralbelix.driver.domain.models.OAuth.Login;
import co.ralbelix.driver.domain.models.OAuth.LoginConfiguration;
import co.ralbelix.driver.domain.models.Resources.Resources;

public class OAuthMapper {

    public Login transform(AuthorizationResponse source)
    {
        // A null response yields null instead of a Login.
        if(source == null) return null;

        Login login = new Login();

        LoginConfiguration configuration = new LoginConfiguration();
        configuration.setAccessToken(source.getAccessToken());
        configuration.setTokenType(source.getTokenType());
        configuration.setExpiresIn(source.getExpiresIn());
        configuration.setScope(source.getScope());

        login.setLoginConfiguration(configuration);

        login.setSettings(new SettingsMapper().transform(source.getSettings()));

        // The heatmap step writes into the settings object that the previous call stored, so it
        // must run after setSettings, and it is skipped when hasSettings() reports no settings.
        if(login.hasSettings())
            login.getSettings().setHeatmapsSettings(new HeatmapsSettingsMapper().transform((source.getHeatmapZones())));

        // Resources is created for this overload in every case, so its Login carries a Resources
        // object, and the cities inside it come straight from CitiesMapper.
        Resources resources = new Resources();
        resources.setCities(new CitiesMapper().transform(source.getCities()));

        login.setResources(resources);

        return login;
    }

    public Login transform(ReAuthorizationResponse source)
    {
        if(source == null) return null;

        Login login = new Login();

        LoginConfiguration configuration = new LoginConfiguration();
        configuration.setAccessToken(source.getAccessToken());
        configuration.setTokenType(source.getTokenType());
        configuration.setExpiresIn(source.getExpiresIn());
        configuration.setScope(source.getScope());

        login.setLoginConfiguration(configuration);

        login.setSettings(new SettingsMapper().transform(source.getSettings()));

        // The same ordering rule as in the first overload applies here: the heatmaps go into the
        // settings just assigned.
        if(login.hasSettings())
            login.getSettings().setHeatmapsSettings(new HeatmapsSettingsMapper().transform((source.getHeatmapZones())));

        Resources resources = new Resources();
        resources.setCities(new CitiesMapper().transform(source.getCities()));

        login.setResources(resources);

        return login;
    }

    public Login transform(ReLoginResponse source)
    {
        if(source == null) return null;

        Login login = new Login();

        LoginConfiguration configuration = new LoginConfiguration();
        configuration.setAccessToken(source.getAccessToken());
        configuration.setTokenType(source.getTokenType());
        configuration.setExpiresIn(source.getExpiresIn());
        configuration.setScope(source.getScope());

        login.setLoginConfiguration(configuration);

        // Unlike the other two overloads, this one builds no Resources for a ReLoginResponse, so
        // the returned Login keeps whatever resources a new Login starts with.
        login.setSettings(new SettingsMapper().transform(source.getSettings()));

        if(login.hasSettings())
            login.getSettings().setHeatmapsSettings(new HeatmapsSettingsMapper().transform((source.getHeatmapZones())));

        return login;
    }
}
