/*
 * Builds a domain Country either from an address component, taking its long name as the country
 * name and its short name as the ISO code, or from a bare name with no ISO code set.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import co.ralbelix.common.data.entities.responses.searchAddress.AddressComponentRaw;
import co.ralbelix.driver.domain.models.Resources.Country;

public class CountryMapper {

    public Country transform(AddressComponentRaw entity) {
        if (entity == null) {
            return null;
        }

        Country country = new Country();
        country.setName(entity.getLong_name());
        country.setIsoCode(entity.getShort_name());
        return country;
    }

    public Country transform(String name) {
        if (name == null) {
            return null;
        }

        Country country = new Country();
        country.setName(name);
        return country;
    }
}
