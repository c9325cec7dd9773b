/*
 * Maps driver message resources into the CancelMessageDriver model; the list overload selects the
 * first message flagged as abort.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.responses.Resource.MessageDriver;
import co.ralbelix.driver.domain.models.Resources.CancelMessageDriver;

import java.util.List;

public class MessageDriverCancelMapper {

    public CancelMessageDriver transform(MessageDriver messageDriver){
        if (messageDriver == null){
            return null;
        }

        CancelMessageDriver cancelMessageDriver = new CancelMessageDriver();
        cancelMessageDriver.setId(messageDriver.getId());
        // The message text becomes the title.
        cancelMessageDriver.setTitle(messageDriver.getText());
        cancelMessageDriver.setIcon(messageDriver.getIcon());
        cancelMessageDriver.setAborted(messageDriver.isAbort());
        cancelMessageDriver.setCall(messageDriver.isCall());

        return cancelMessageDriver;
    }

    public CancelMessageDriver transform(List<MessageDriver> messageDriverList){
        if (messageDriverList == null){
            return null;
        }

        CancelMessageDriver cancelMessageDriver = new CancelMessageDriver();

        // The aborted check runs after each element, so the first abort message, once mapped, ends
        // the loop.
        for (int i=0; i < messageDriverList.size();i++ ){
            if (messageDriverList.get(i).isAbort()){
                cancelMessageDriver = transform(messageDriverList.get(i));
            }
            if (cancelMessageDriver.isAborted()){
                return cancelMessageDriver;
            }
        }
        // Reaching here means no mapped abort message was found; an empty list also ends here.
        return null;
    }
}
