package co.ralbelix.driver.domain.models.badges;

import java.io.Serializable;

/**
 * A menu badge; show tells whether it is to be displayed.
 */
public class Badge implements Serializable {

    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
