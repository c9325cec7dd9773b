/*
 * Serializable holder for a list of ExtraCharge entries, with a copy constructor and an emptiness
 * check.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceExtraCharges implements Serializable {

    private ArrayList<ExtraCharge> extraCharges;

    public ResourceExtraCharges() {
        extraCharges = new ArrayList<>();
    }

    /**
     * Fills a fresh list with new ExtraCharge objects, so the two holders share no list or element
     * instances. The source's list must be non-null.
     */
    public ResourceExtraCharges(ResourceExtraCharges resourceExtraCharges){
        extraCharges = new ArrayList<>();

        for (ExtraCharge extraCharge : resourceExtraCharges.extraCharges)
            extraCharges.add(new ExtraCharge(extraCharge));
    }

    public ArrayList<ExtraCharge> getExtraCharges() {
        return extraCharges;
    }

    public void setExtraCharges(ArrayList<ExtraCharge> ar) {
        extraCharges = ar;
    }

    /**
     * Returns false for a null list, which setExtraCharges can store, and for an empty one.
     */
    public boolean hasExtraCharges(){
        if (extraCharges != null && !extraCharges.isEmpty())
            return true;
        return false;
    }
}
