/*
 * Subclass of Badge with no members of its own; only its type sets it apart.
 */
package co.ralbelix.driver.domain.models.badges;

public class BadgeReferrals extends Badge {

}
