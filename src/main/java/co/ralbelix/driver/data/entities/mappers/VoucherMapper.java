/*
 * Converts a state-response voucher into a Voucher model, copying the id and description and
 * mapping its fields through VoucherFieldMapper, which returns null when the fields list is null.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.domain.models.State.Voucher;

public class VoucherMapper {

    public Voucher transform(co.ralbelix.driver.data.entities.responses.State.Voucher source)
    {
        if(source == null) return null;

        Voucher voucher = new Voucher();
        voucher.setId(source.getId());
        voucher.setDescription(source.getDescription());
        voucher.setVoucherFields(new VoucherFieldMapper().transform(source.getFields()));

        return voucher;
    }
}
