/*
 * Gson-mapped holder for one nullable flag read from the key sticky_selection; when the key is
 * absent the Boolean stays null, so check before unboxing.
 */
package co.ralbelix.driver.data.entities.responses.ServiceAvailabiiltyResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Properties implements Serializable {

    @SerializedName("sticky_selection")
    private Boolean stickySelection;

    public Boolean getStickySelection() {
        return stickySelection;
    }

    public void setStickySelection(Boolean stickySelection) {
        this.stickySelection = stickySelection;
    }

}
