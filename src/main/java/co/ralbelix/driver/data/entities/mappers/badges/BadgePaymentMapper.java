/*
 * Turns a badge into a BadgePayment with its notify flag, adding the due date and formatted amount
 * only when that flag is set.
 */
package co.ralbelix.driver.data.entities.mappers.badges;

import co.ralbelix.driver.data.entities.responses.Notifications.Badge;
import co.ralbelix.driver.domain.models.badges.BadgePayment;

public class BadgePaymentMapper {

  public BadgePayment transform(Badge data) {
    if (data == null) return null;

    BadgePayment responseObj = new BadgePayment();

    responseObj.setShow(data.getNotify());
    // When notify is true, the badge's properties and their amount must be non-null.
    if (responseObj.isShow()) {
      // hook fields only if notify = true
      responseObj.setDate(data.getProperties().getDueDate());
      responseObj.setPayable(data.getProperties().getAmount().getFormatted());
    }

    return responseObj;
  }
}
