/*
 * Serializable list of MessageDriver entries. It can look up the first aborted message or the
 * first call message, and it can drop every aborted message. The list starts empty, but
 * setExtraCharges can replace it with null, and each lookup guards against that.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ResourceMessagesDriver implements Serializable {

    private ArrayList<MessageDriver> messagesDriver;

    public ResourceMessagesDriver() {
        this.messagesDriver = new ArrayList<>();
    }

    /**
     * Copies each message through the MessageDriver copy constructor into a new list. The source's
     * list must be non-null.
     */
    public ResourceMessagesDriver(ResourceMessagesDriver resourceMessagesDriver) {
        messagesDriver = new ArrayList<>();

        for (MessageDriver messageDriver : resourceMessagesDriver.messagesDriver)
            messagesDriver.add(new MessageDriver(messageDriver));
    }

    public void setExtraCharges(ArrayList<MessageDriver> messagesDriver) {
        this.messagesDriver = messagesDriver;
    }

    public boolean hasMessagesDriver() {
        return messagesDriver != null && !messagesDriver.isEmpty();
    }

    public ArrayList<MessageDriver> getMessagesDriver() {
        return messagesDriver;
    }

    /**
     * Scans in list order and returns the first aborted message, or null when there is none.
     */
    public MessageDriver getCancelMessage() {
        if (messagesDriver != null)
            for (MessageDriver m : messagesDriver)
                if (m.isAborted())
                    return m;
        return null;
    }

    public MessageDriver getCallMeMessage() {
        if (messagesDriver != null)
            for (MessageDriver m : messagesDriver)
                if (m.isCall())
                    return m;
        return null;
    }

    /**
     * Removes through the iterator, because removing from the list inside a for-each loop would
     * throw ConcurrentModificationException.
     */
    public void removeMessageAborted() {
        if (messagesDriver != null) {
            Iterator<MessageDriver> i = messagesDriver.iterator();
            while (i.hasNext())
                if (i.next().isAborted())
                    i.remove();
        }
    }
}
