/*
 * Gson-mapped referral settings: a referral code, share link and description, a list URL, an
 * amount, the apps to share to, on/off flags, a list-item link and a title. With no constructor,
 * every reference field starts null and both flags start false, which is the state
 * GetDriverAccountDetailsResponse stores as its default before parsing replaces it.
 */
package co.ralbelix.driver.data.entities.responses.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DriverReferrals implements Serializable {
    @SerializedName("referral_code")
    private String referralCode;

    @SerializedName("share_link")
    private String shareLink;

    /**
     * The JSON key share_description differs from the field and accessor name description, so
     * search by key when tracing this value.
     */
    @SerializedName("share_description")
    private String description;

    @SerializedName("referral_list_url")
    private String referralListUrl;

    /**
     * Stored as a String, not a number, so it is taken as delivered and arithmetic needs a parse
     * first.
     */
    @SerializedName("amount")
    private String amount;

    /**
     * Null when share_apps is absent; check before iterating.
     */
    @SerializedName("share_apps")
    private List<String> shareApps;

    /**
     * Primitive, so an absent key reads as false; the getter is named getEnabled rather than
     * isEnabled.
     */
    @SerializedName("enabled")
    private boolean enabled;

    /**
     * Primitive, so an absent active_campaign_exists reads as false.
     */
    @SerializedName("active_campaign_exists")
    private boolean activeCampaignExists;

    /**
     * Null when list_item_link is absent; callers reaching menu or url must check it first.
     */
    @SerializedName("list_item_link")
    private ListItemLink listItemLink;

    @SerializedName("title")
    private String title;

    public ListItemLink getListItemLink() {
        return listItemLink;
    }

    public void setListItemLink(ListItemLink listItemLink) {
        this.listItemLink = listItemLink;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActiveCampaignExists(boolean activeCampaignExists){this.activeCampaignExists=activeCampaignExists;}
    public boolean isActiveCampaignExists() {return activeCampaignExists;}

    public void setReferralListUrl(String referralListUrl) {this.referralListUrl=referralListUrl;}
    public String getReferralListUrl() {return referralListUrl;}

    public void setAmount(String amount) {this.amount=amount;}
    public String getAmount() {return amount;}

    public String getTitle(){return title;}
    public void setTitle(String title){this.title=title;}

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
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
