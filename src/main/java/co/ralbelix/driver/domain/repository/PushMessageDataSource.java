package co.ralbelix.driver.domain.repository;

/**
 * Push history; the paged overload takes the path of the next page.
 */
public interface PushMessageDataSource {

    void getPushMessageHistory();

    void getPushMessageHistory(String nextUrl);

}
