/*
 * Subclass of Badge that adds no members of its own, differing only by type.
 */
package co.ralbelix.driver.domain.models.badges;

public class BadgeBlog extends Badge {
}
