/*
 * Keeps the driver message resources in memory behind one lazily created instance; on clear it
 * empties the held object's messages before dropping it.
 */
package co.ralbelix.driver.data.repository_cached.resources;

import co.ralbelix.driver.domain.models.Resources.ResourceMessagesDriver;
import co.ralbelix.driver.domain.repository.dataCache.MessagesDriverDataCache;

public class MessagesDriverDataStatic implements MessagesDriverDataCache {

    private static MessagesDriverDataStatic INSTANCE = null;

    private ResourceMessagesDriver messagesDriver;

    public static MessagesDriverDataStatic getInstance(){
        if (INSTANCE == null)
            INSTANCE = new MessagesDriverDataStatic();

        return INSTANCE;
    }

    @Override
    public ResourceMessagesDriver getMessagesDriver() {
        return this.messagesDriver;
    }

    @Override
    public boolean hasMessagesDriver() {
        return this.messagesDriver != null;
    }

    @Override
    public void setMessagesDriver(ResourceMessagesDriver resourceMessagesDriver) {
        this.messagesDriver = resourceMessagesDriver;
    }

    @Override
    public void clear() {
        // Clearing happens only when the held object reports messages; otherwise the reference
        // stays and hasMessagesDriver() keeps returning true.
        if (this.messagesDriver != null && this.messagesDriver.hasMessagesDriver()){
            // This acts on the same object passed to setMessagesDriver, so any caller still
            // holding it also sees its messages emptied.
            this.messagesDriver.getMessagesDriver().clear();
            this.messagesDriver = null;
        }
    }
}
