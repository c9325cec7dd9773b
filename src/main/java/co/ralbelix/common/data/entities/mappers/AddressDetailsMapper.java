/*
 * Wraps an address string in a new domain address object, which is returned even when the input is
 * null.
 */
package co.ralbelix.common.data.entities.mappers;

import co.ralbelix.common.domain.models.AddressDetails;

public class AddressDetailsMapper {


    public AddressDetails transform(String address) {

        AddressDetails addressDetails = new AddressDetails();
        if (address != null) {
            addressDetails.setAddress(address);
        }
        return addressDetails;
    }

}
