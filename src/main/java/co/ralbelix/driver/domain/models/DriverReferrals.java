/*
 * Carries a driver's referral data: a code, a share link and text, an amount kept as a string, a
 * web view link, a list of app names to share through, and a menu link item. Every field is a
 * plain value set and read through accessors with no logic between them. The two flags default to
 * false, and the strings, list and link item stay null until they are set.
 */
package co.ralbelix.driver.domain.models;

import java.io.Serializable;
import java.util.List;

public class DriverReferrals implements Serializable {

    private String title;
    private String referralCode;
    private String shareLink;
    private String description;
    private String amount;
    private String webViewLink;
    private boolean enabled;
    private boolean activeCampaignExists;
    /**
     * Stored by reference: the setter keeps the list it is given and the getter returns that same
     * list, so a caller's changes to it show up here.
     */
    private List<String> shareApps;
    private ListItemLink listItemLink;

    public ListItemLink getListItemLink() {
        return listItemLink;
    }

    public void setListItemLink(ListItemLink listItemLink) {
        this.listItemLink = listItemLink;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActiveCampaignExists(boolean activeCampaignExists) {
        this.activeCampaignExists = activeCampaignExists;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isActiveCampaignExists() {
        return activeCampaignExists;
    }

    public void setWebViewLink(String webViewLink) {

        this.webViewLink = webViewLink;
    }

    public String getWebViewLink() {
        return webViewLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String refferalCode) {
        this.referralCode = refferalCode;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getShareApps() {
        return shareApps;
    }

    public void setShareApps(List<String> shareApps) {
        this.shareApps = shareApps;
    }
}
