/*
 * Maps predefined driver messages from a resources response into domain MessageDriver objects and
 * gathers them into a ResourceMessagesDriver holder. The list overload runs the single-item
 * transform on each element in order and skips elements that come back null.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import co.ralbelix.driver.domain.models.Resources.MessageDriver;
import co.ralbelix.driver.domain.models.Resources.ResourceMessagesDriver;

import java.util.ArrayList;
import java.util.List;

public class MessagesDriverMapper {

    public MessagesDriverMapper(){}

    public MessageDriver transform(co.ralbelix.driver.data.entities.responses.Resource.MessageDriver entity) {
        if (entity == null) {
            return null;
        }

        MessageDriver messageDriver = new MessageDriver();
        messageDriver.setId(entity.getId());
        // The response text becomes the domain title, while the abort and call flags are copied
        // onto aborted and call.
        messageDriver.setTitle(entity.getText());
        messageDriver.setIcon(entity.getIcon());
        messageDriver.setAborted(entity.isAbort());
        messageDriver.setCall(entity.isCall());

        return messageDriver;
    }

    public ResourceMessagesDriver transform(List<co.ralbelix.driver.data.entities.responses.Resource.MessageDriver> entityList) {
        ResourceMessagesDriver resourceMessagesDriver = new ResourceMessagesDriver();

        if (entityList == null) {
            return null;
        }

        ArrayList<MessageDriver> messageDriverArrayList = new ArrayList<>();

        for (int i=0; i<entityList.size();i++) {
            MessageDriver messageDriver = transform(entityList.get(i));
            if (messageDriver!=null)
                messageDriverArrayList.add(messageDriver);
        }

        // The mapped messages are stored on the holder through its setExtraCharges setter.
        resourceMessagesDriver.setExtraCharges(messageDriverArrayList);
        return resourceMessagesDriver;
    }
}
