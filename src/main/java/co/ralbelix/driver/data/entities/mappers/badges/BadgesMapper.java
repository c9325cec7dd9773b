/*
 * Builds a GetBadgesResponse by routing each badge to the mapper for its type string and storing
 * the result in the matching slot.
 */
package co.ralbelix.driver.data.entities.mappers.badges;

import co.ralbelix.driver.data.entities.responses.Notifications.Badge;
import co.ralbelix.driver.data.entities.responses.Notifications.DriverNotificationBadgesResponse;
import co.ralbelix.driver.domain.models.badges.GetBadgesResponse;

public class BadgesMapper {

  public GetBadgesResponse transform(DriverNotificationBadgesResponse data) {
    GetBadgesResponse responseObj = new GetBadgesResponse();

    // A null response yields an empty result, not null, unlike the per-badge mappers, which return
    // null.
    if (data == null) return responseObj;

    // A later badge of the same type replaces an earlier one, and types not listed below are
    // skipped.
    for (Badge bParams : data.getBadges()) {
      if (bParams.getType().equals("pending_payment")) { // Payment
        responseObj.setBadgePayment(new BadgePaymentMapper().transform(bParams));
      } else if (bParams.getType().equals("unread_blog_post")) { // Blog alerts
        responseObj.setBadgeBlog(new BadgeBlogMapper().transform(bParams));
      } else if (bParams.getType().equals("unread_push")) { // Push counter
        responseObj.setBadgePush(new BadgePushMapper().transform(bParams));
      } else if (bParams.getType().equals("unread_referral")) { // Referral notice
        responseObj.setBadgeReferrals(new BadgeReferralsMapper().transform(bParams));
      }
    }

    return responseObj;
  }
}
