/*
 * Generic query that takes a single parameter whose type T each implementation fixes.
 */
package co.ralbelix.driver.domain.repository;

public interface QueryDatabaseDataSource<T>{
    void getFromBeatDatabase(T param);
}
