/*
 * Pairs a menu string with a Link. Both are plain accessor-backed fields that start null and have
 * no validation.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.Link;

public class ListItemLink {

    private String menu;
    private Link url;

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public Link getUrl() {
        return url;
    }

    public void setUrl(Link url) {
        this.url = url;
    }
}
