/*
 * Maps server message entities to domain messages, copying only id and text. The list overload
 * sends each element through the single-item overload, so that overload's null rule decides which
 * items survive.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.domain.models.State.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageMapper {

    public Message transform(co.ralbelix.driver.data.entities.responses.State.Message source)
    {
        // Returning null for null is what lets the list loop skip missing entries.
        if(source == null) return null;

        Message message = new Message();
        message.setId(source.getId());
        message.setText(source.getText());

        return message;
    }

    /**
     * Null input gives null; null items are dropped.
     */
    public ArrayList<Message> transform(List<co.ralbelix.driver.data.entities.responses.State.Message> source)
    {
        if(source == null) return null;

        // A new list is built on every call, so [a, null, b] yields two messages and an empty
        // source yields an empty list, never null.
        ArrayList<Message> messages = new ArrayList<>();

        for (int i = 0; i < source.size(); i++)
        {
            Message message = transform(source.get(i));

            if(message != null)
                messages.add(message);
        }

        return messages;
    }
}
