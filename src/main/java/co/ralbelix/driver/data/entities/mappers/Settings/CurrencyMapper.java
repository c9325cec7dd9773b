/*
 * Copies a currency response's symbol, delimeter, position, precision and ISO code into a domain
 * Currency field for field, or returns null for a null response.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.domain.models.OAuth.Settings.Currency;

public class CurrencyMapper {

    public CurrencyMapper(){}

    public Currency transform(co.ralbelix.driver.data.entities.responses.Currency entity) {
        if (entity == null) {
            return null;
        }

        Currency currency = new Currency();
        currency.setSymbol(entity.getSymbol());
        currency.setDelimeter(entity.getDelimeter());
        currency.setPosition(entity.getPosition());
        currency.setPrecision(entity.getPrecision());
        currency.setIso(entity.getIso());

        return currency;
    }
}
