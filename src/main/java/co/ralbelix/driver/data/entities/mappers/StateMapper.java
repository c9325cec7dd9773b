/*
 * Converts the driver's state feed into domain States. The list overload walks the response states
 * in order and hands each one to the single-state overload. That overload copies the identity
 * fields and then, only where they are present, the payload details, receipt, booking, customer,
 * messages, safety kit, toll and delivery-code flags, state-level properties and countdown. Nested
 * parts are handed to their own mappers.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.data.entities.mappers.State.ReceiptMapper;
import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.driver.data.entities.responses.DriverResponse;
import co.ralbelix.driver.data.entities.responses.State.State;
import co.ralbelix.driver.data.entities.responses.State.StatePayload;
import co.ralbelix.driver.domain.models.State.States;

import java.util.ArrayList;

public class StateMapper {

    public States transform(DriverResponse source)
    {
        // A missing response and a missing states list both give null rather than an empty States.
        if(source == null|| source.getStates() == null) return null;

        // The domain State is written with its full package because the response State is imported
        // under the simple name.
        ArrayList<co.ralbelix.driver.domain.models.State.State> states = new ArrayList<>();

        for (State item : source.getStates())
        {
            // A null item maps to null and is still added, so the result keeps one entry per
            // response item.
            states.add(transform(item));
        }

        return new States(states);
    }

    public co.ralbelix.driver.domain.models.State.State transform(State source)
    {
        if(source == null) return null;

        co.ralbelix.driver.domain.models.State.State state = new co.ralbelix.driver.domain.models.State.State();

        state.setId(source.getId());
        state.setService(source.getService());
        state.setType(source.getType());
        state.setModifiedAt(source.getModifiedAt());

        // Every payload part is optional: without a payload, the state carries only its id,
        // service, type, modification time and any state-level properties.
        if(source.getPayload() != null)
        {
            StatePayload payload = source.getPayload();
            // The reason is copied even when it is null, while the culprit, affiliate code and
            // cash below are set only when their source is non-null and otherwise keep the model's
            // defaults.
            state.setFailedReason(payload.getReason());

            if(payload.getResponsibleEntity() != null)
                state.setFailedCulpable(payload.getResponsibleEntity());

            if(payload.getAffiliate() != null)
                state.setAffiliateCode(payload.getAffiliate().getCode());

            if(payload.getPayment() != null)
                state.setCash(payload.getPayment().getCash());

            state.setReceipt(new ReceiptMapper().transform(payload.getReceipt()));
            state.setBooking(new BookingMapper().transform(payload.getBooking()));
            state.setCustomer(new CustomerMapper().transform(payload.getCustomer()));
            state.setPassengerMessages(new MessageMapper().transform(payload.getMessages()));

            if(payload.getSafetyKit() != null)
                state.setSafetyKit(payload.getSafetyKit().toSafetyKit());

            if(payload.getProperties() != null)
            {
                state.setPropertyTollFare(payload.getProperties().isTollFare());
                state.setPropertyDeliveryCode(payload.getProperties().isDeliveryCode());
            }
        }

        if(source.getProperties() != null)
        {
            state.setPollingFrequency(HelperData.getIntegerValue(source.getProperties().getPollingFrequency()));

            if(source.getProperties().getRequestSearchToken() != null)
                state.setRequestSearchToken(source.getProperties().getRequestSearchToken());
        }

        // The countdown is read from the payload's properties, and each link in the chain is
        // checked, so a missing countdown leaves the state's existing value untouched.
        if(source.getPayload() != null && source.getPayload().getProperties() != null && source.getPayload().getProperties().getCountdown() != null) {
            state.setCountDownTime(source.getPayload().getProperties().getCountdown());
        }

        return state;
    }
}
