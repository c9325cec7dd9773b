/*
 * Id and text of one message; MessageMapper copies exactly these two into the domain Message.
 */
package co.ralbelix.driver.data.entities.responses.State;

import java.io.Serializable;

public class Message implements Serializable {

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
