/*
 * Copies the api, www, push, tips and blog endpoint values from a settings response into a domain
 * Endpoints object one to one; a null response gives null.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.domain.models.OAuth.Settings.Endpoints;

public class EndpointsMapper {

    public EndpointsMapper(){}

    public Endpoints transform(co.ralbelix.driver.data.entities.responses.Endpoints entity) {
        if (entity == null) {
            return null;
        }

        Endpoints endpoints = new Endpoints();
        endpoints.setApi(entity.getApi());
        endpoints.setWww(entity.getWww());
        endpoints.setPush(entity.getPush());
        endpoints.setTips(entity.getTips());
        endpoints.setBlog(entity.getBlog());

        return endpoints;
    }
}
