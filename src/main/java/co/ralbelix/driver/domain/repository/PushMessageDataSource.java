package co.ralbelix.driver.domain.repository;

/**
 * Push history; the paged overload takes the page as a string.
 */
public interface PushMessageDataSource {

    void getPushMessageHistory();

    void getPushMessageHistory(String page);

}
