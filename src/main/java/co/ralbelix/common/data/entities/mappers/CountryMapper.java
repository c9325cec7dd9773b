/*
 * Copies name, ISO code and phone prefix from a response country into the domain type, and returns
 * null for null input.
 */
package co.ralbelix.common.data.entities.mappers;

import co.ralbelix.common.domain.models.Country;

public class CountryMapper {

    public Country transform(co.ralbelix.common.data.entities.responses.resources.Country country) {

        if (country == null){
            return null;
        }
        return new Country(country.getName(), country.getIsoCode(), country.getPhonePrefix());
    }
}
