/*
 * Converts the referral response into domain DriverReferrals. An optional list item link is
 * rebuilt first, then the remaining flags, texts, code, links and share apps are copied one to
 * one.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.domain.models.DriverReferrals;
import co.ralbelix.driver.domain.models.ListItemLink;

public class DriverReferralsMapper {
    public DriverReferrals transform(co.ralbelix.driver.data.entities.responses.account.DriverReferrals response) {
        if(response == null) return null;

        DriverReferrals driverReferrals = new DriverReferrals();

        // This stays null when the response has no list item link, so the domain object gets null
        // rather than an empty link.
        ListItemLink listItemLink = null;

        if(response.getListItemLink() != null) {
            listItemLink = new ListItemLink();

            if(response.getListItemLink().getUrl() != null) {
                // The url is converted by its own toLink method. A missing url or menu leaves that
                // part of the link unset.
                listItemLink.setUrl(response.getListItemLink().getUrl().toLink());
            }

            if (response.getListItemLink().getMenu() != null) {
                listItemLink.setMenu(response.getListItemLink().getMenu());
            }
        }

        driverReferrals.setListItemLink(listItemLink);

        driverReferrals.setEnabled(response.getEnabled());
        // The referral list url is stored as the web view link.
        driverReferrals.setWebViewLink(response.getReferralListUrl());
        driverReferrals.setActiveCampaignExists(response.isActiveCampaignExists());
        driverReferrals.setTitle(response.getTitle());
        driverReferrals.setAmount(response.getAmount());
        driverReferrals.setReferralCode(response.getReferralCode());
        driverReferrals.setShareLink(response.getShareLink());
        driverReferrals.setDescription(response.getDescription());
        driverReferrals.setShareApps(response.getShareApps());

        return driverReferrals;
    }
}
