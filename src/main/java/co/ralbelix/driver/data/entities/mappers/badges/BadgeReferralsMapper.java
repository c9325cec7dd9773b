/*
 * Copies a badge's notify flag into a BadgeReferrals model and returns null for a null badge; no
 * other badge field is read.
 */
package co.ralbelix.driver.data.entities.mappers.badges;

import co.ralbelix.driver.data.entities.responses.Notifications.Badge;
import co.ralbelix.driver.domain.models.badges.BadgeReferrals;

public class BadgeReferralsMapper {

  public BadgeReferrals transform(Badge data) {
    if (data == null) return null;

    BadgeReferrals responseObj = new BadgeReferrals();

    responseObj.setShow(data.getNotify());

    return responseObj;
  }
}
