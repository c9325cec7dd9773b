package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.driver.domain.models.State.Booking;

public class BookingMapper {

    /**
     * A null response gives null. The distance is copied only when present, so a missing value
     * leaves the model's default. Origin and destination may each come back null.
     */
    public Booking transform(co.ralbelix.driver.data.entities.responses.State.Booking apiBooking){
        if (apiBooking == null){
            return null;
        }
        Booking booking = new Booking();

        //estimated time of arrival
        booking.setEta(HelperData.getIntegerValue(apiBooking.getEta()));
        //distance
        if (apiBooking.getDistance() != null){
            booking.setDistance(apiBooking.getDistance().floatValue());
        }

        //passenger notes
        booking.setNotes(apiBooking.getNotes());

        // for destination end origin, creating new mappers
        // TODO: maybe make static this mapper instead of creating new mapper every time
        //origin
        booking.setOrigin(new BookingLocationItemMapper().transform(apiBooking.getOrigin()));
        //destination
        booking.setDestination(new BookingLocationItemMapper().transform(apiBooking.getDestination()));

        //voucher
        booking.setVoucher(new VoucherMapper().transform(apiBooking.getVoucher()));

        //polyline hash
        booking.setPolylineHash(apiBooking.getPolyline());

        return booking;
    }
}
