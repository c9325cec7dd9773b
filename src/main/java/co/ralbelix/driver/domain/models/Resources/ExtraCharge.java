/*
 * A mutable charge definition with a copy constructor, so a caller can edit a copy without
 * changing the original.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;

/**
 * An extra charge the driver can add to a ride; fixed tells a fixed amount from one capped by
 * chargeMax.
 */
public class ExtraCharge implements Serializable {

    private String id;
    private String name;
    private String description;
    /**
     * rank is an int with no rule attached here; any ordering by it is left to the code that reads
     * it.
     */
    private int rank;
    private boolean fixed;
    private float chargeAmount;
    private float chargeMax;

    public ExtraCharge() {
    }

    /**
     * Copies every field. The strings are shared but immutable and the rest are primitives, so
     * afterwards the copy and the original can change independently. A null argument throws
     * NullPointerException on the first field read.
     */
    public ExtraCharge(ExtraCharge extraCharge) {
        this.id = extraCharge.id;
        this.name = extraCharge.name;
        this.description = extraCharge.description;
        this.rank = extraCharge.rank;
        this.fixed = extraCharge.fixed;
        this.chargeAmount = extraCharge.chargeAmount;
        this.chargeMax = extraCharge.chargeMax;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setChargeAmount(float chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeMax(float chargeMax) {
        this.chargeMax = chargeMax;
    }
}
