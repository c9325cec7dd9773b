/*
 * Holds a voucher's id, description and field list; hasId is its only logic.
 */
package co.ralbelix.driver.domain.models.State;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A corporate voucher attached to a booking, with the fields the passenger filled in.
 */
public class Voucher implements Serializable {

    private String id;
    private String description;
    /**
     * The list is stored and returned as it is, so edits to it change the voucher.
     */
    private ArrayList<VoucherField> voucherFields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean hasId() {
        // TextUtils.isEmpty treats null and an empty string alike, so both give false; any
        // non-empty id, even a single space, gives true.
        return !TextUtils.isEmpty(id);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<VoucherField> getVoucherFields() {
        return voucherFields;
    }

    public void setVoucherFields(ArrayList<VoucherField> voucherFields) {
        this.voucherFields = voucherFields;
    }
}
