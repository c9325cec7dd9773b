/*
 * Copies a notification badge's notify flag into a new BadgeBlog; a null badge gives null rather
 * than an empty model.
 */
package co.ralbelix.driver.data.entities.mappers.badges;

import co.ralbelix.driver.data.entities.responses.Notifications.Badge;
import co.ralbelix.driver.domain.models.badges.BadgeBlog;

public class BadgeBlogMapper {

  public BadgeBlog transform(Badge data) {
    if (data == null) return null;

    BadgeBlog responseObj = new BadgeBlog();

    responseObj.setShow(data.getNotify());

    return responseObj;
  }
}
