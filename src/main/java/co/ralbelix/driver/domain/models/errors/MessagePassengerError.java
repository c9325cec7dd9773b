package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

/**
 * A message to the passenger that failed; messageId is the id of the preset message.
 */
public class MessagePassengerError extends Error {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
