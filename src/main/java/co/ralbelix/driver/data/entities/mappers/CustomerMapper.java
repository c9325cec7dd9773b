/*
 * Maps a customer from the API state response to the domain Customer, copying identity, contact
 * and avatar fields and converting position and permissions.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.data.entities.mappers.PositionMapper;
import co.ralbelix.common.data.utils.SafeParser;
import co.ralbelix.driver.domain.models.State.Customer;

/**
 * Customer mapper
 */
public class CustomerMapper {

    public Customer transform(co.ralbelix.driver.data.entities.responses.State.Customer c){
        if (c == null){
            return null;
        }
        Customer customer = new Customer();
        customer.setName(c.getName());
        customer.setPhone(c.getPhone());
        customer.setSinchUid(c.getSinchUid());
        // Affiliate is set only when present, so otherwise the model keeps its own default.
        if (c.getAffiliate() != null){
            customer.setAffiliate(c.getAffiliate());
        }
        customer.setLatestLocation(new PositionMapper().transform(c.getPosition()));
        customer.setAvatar(c.getAvatar());
        // Without a permissions block, microphone permission keeps its default; otherwise
        // SafeParser converts the raw value to a boolean.
        if (c.getPermissions() != null){
            customer.setMicrophonePermission(SafeParser.getBooleanValue(c.getPermissions().getMicrophone()));
        }
        return customer;
    }
}
