/*
 * A message choice with id, text and icon strings, plus two primitive flags, abort and call, that
 * read as false when absent.
 */
package co.ralbelix.driver.data.entities.responses.Resource;

import java.io.Serializable;

public class MessageDriver implements Serializable {

    private String id;
    private String text;
    private String icon;
    private boolean abort;
    private boolean call;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isAbort() {
        return abort;
    }

    public boolean isCall() {
        return call;
    }
}
