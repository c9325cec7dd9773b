/*
 * An extra charge with its display text, an int rank that is 0 when absent, and a nested charge
 * object; Gson fills both levels from the same JSON object.
 */
package co.ralbelix.driver.data.entities.responses.Resource;

import java.io.Serializable;

public class RideExtraCharge implements Serializable {

    private String id;
    private String name;
    private String description;
    private int rank;
    private Charge charge;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getRank() {
        return rank;
    }

    public Charge getCharge() {
        return charge;
    }

    /**
     * fixed is a primitive that reads as false when absent, while amount and max are boxed and
     * stay null, so unboxing them without a check throws.
     */
    public static class Charge implements Serializable {

        private boolean fixed;
        private Double amount;
        private Double max;

        public boolean getFixed() {
            return fixed;
        }

        public Double getAmount() {
            return amount;
        }

        public Double getMax() {
            return max;
        }
    }
}
