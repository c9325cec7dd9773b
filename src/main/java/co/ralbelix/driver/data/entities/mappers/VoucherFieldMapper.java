/*
 * Maps voucher field definitions from the state response into VoucherField models, either one item
 * at a time or as a whole list.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.responses.State.Field;
import co.ralbelix.driver.domain.models.State.VoucherField;

import java.util.ArrayList;
import java.util.List;

public class VoucherFieldMapper {

    public VoucherField transform(Field source)
    {
        if(source == null) return null;

        VoucherField voucherField = new VoucherField();
        voucherField.setId(source.getId());
        voucherField.setHint(source.getHint());
        voucherField.setLabel(source.getLabel());
        voucherField.setIcon(source.getIcon());
        voucherField.setMaxLength(source.getMaxLength());

        if(source.getRange() != null)
            voucherField.setRange(new ArrayList<>(source.getRange()));

        voucherField.setRequired(source.getRequired());
        voucherField.setType(source.getType());
        voucherField.setValue(source.getValue());

        return voucherField;
    }

    public ArrayList<VoucherField> transform(List<Field> source)
    {
        if(source == null) return null;

        ArrayList<VoucherField> voucherFields = new ArrayList<>();

        for (int i = 0; i < source.size(); i++)
        {
            VoucherField voucherField = transform(source.get(i));

            // Null entries are filtered out, so an input of [a, null, b] yields two fields, and
            // positions can shift relative to the source list.
            if(voucherField != null)
                voucherFields.add(voucherField);
        }

        return voucherFields;
    }

}
