/*
 * Holds up to four badges, one per kind, each set and read through plain accessors. Each has*
 * method folds a null check and the badge's own isShow() flag into one answer. Callers can then
 * ask whether to show a badge without checking for null first.
 */
package co.ralbelix.driver.domain.models.badges;

import java.io.Serializable;

public class GetBadgesResponse implements Serializable {

    private BadgeBlog badgeBlog;
    private BadgePayment badgePayment;
    private BadgePush badgePush;
    private BadgeReferrals badgeReferrals;


    public BadgePush getBadgePush() {
        return badgePush;
    }

    public void setBadgePush(BadgePush badgePush) {
        this.badgePush = badgePush;
    }

    /**
     * Gives true only when a push badge is set and its isShow() returns true. A missing badge
     * gives false, not an exception.
     */
    public boolean hasBadgePush() {
        return badgePush != null && badgePush.isShow();
    }

    public BadgePayment getBadgePayment() {
        return badgePayment;
    }

    public void setBadgePayment(BadgePayment badgePayment) {
        this.badgePayment = badgePayment;
    }

    /**
     * Follows the same rule as hasBadgePush: a null payment badge gives false.
     */
    public boolean hasBadgePayment() {
        return badgePayment != null && badgePayment.isShow();
    }

    public BadgeBlog getBadgeBlog() {
        return badgeBlog;
    }

    public void setBadgeBlog(BadgeBlog badgeBlog) {
        this.badgeBlog = badgeBlog;
    }

    /**
     * A blog badge that is set but has isShow() false also gives false.
     */
    public boolean hasBadgeBlog() {
        return badgeBlog != null && badgeBlog.isShow();
    }

    public BadgeReferrals getBadgeReferrals() {
        return badgeReferrals;
    }

    public void setBadgeReferrals(BadgeReferrals badgeReferrals) {
        this.badgeReferrals = badgeReferrals;
    }

    public boolean hasBadgeReferrals() {
        // False when no referrals badge was set or it is flagged hidden.
        return badgeReferrals != null && badgeReferrals.isShow() ;
    }
}
