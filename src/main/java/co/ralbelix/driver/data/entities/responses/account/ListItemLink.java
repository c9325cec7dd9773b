/*
 * Holds a menu string and a LinkRaw url for a referral list entry, both null until set or parsed.
 */
package co.ralbelix.driver.data.entities.responses.account;

import co.ralbelix.common.data.entities.responses.LinkRaw;

public class ListItemLink {
    private String menu;
    private LinkRaw url;

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public LinkRaw getUrl() {
        return url;
    }

    public void setUrl(LinkRaw url) {
        this.url = url;
    }
}
