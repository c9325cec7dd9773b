/*
 * Declares a cache slot for the ResourceMessagesDriver resource, offering read, write, a presence
 * check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Resources.ResourceMessagesDriver;

public interface MessagesDriverDataCache {
    ResourceMessagesDriver getMessagesDriver();

    void setMessagesDriver(ResourceMessagesDriver messagesAgent);

    boolean hasMessagesDriver();

    void clear();
}
