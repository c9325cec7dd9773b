/*
 * Copies a badge's notify flag and count into a BadgePush, and a null badge yields null. The count
 * is copied whether or not notify is set.
 */
package co.ralbelix.driver.data.entities.mappers.badges;

import co.ralbelix.driver.data.entities.responses.Notifications.Badge;
import co.ralbelix.driver.domain.models.badges.BadgePush;

public class BadgePushMapper {

  public BadgePush transform(Badge data) {
    if (data == null) return null;

    BadgePush responseObj = new BadgePush();

    responseObj.setShow(data.getNotify());
    responseObj.setCount(data.getCount());

    return responseObj;
  }
}
