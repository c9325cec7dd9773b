/*
 * Single call with no arguments that returns nothing to the caller.
 */
package co.ralbelix.driver.domain.repository;

public interface AvatarDialogSkipDataSource {

    void addAvatarDialogSkip();

}
