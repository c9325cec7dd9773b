/*
 * Describes one in-app notification flow read from JSON by Gson: a template id and target view
 * under snake_case keys, a FlowContent, an Attributes, and a list of InAppAction entries. The
 * nested objects start non-null, so callers can read them without null checks until a setter
 * replaces them.
 */
package co.ralbelix.common.data.entities.responses.InAppNotifications;

import co.ralbelix.common.data.entities.responses.InApp.InAppAction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Flow implements Serializable {

    @SerializedName("id_template")
    private String idTemplate = "";

    @SerializedName("target_view")
    private String targetView = "";

    private FlowContent content = new FlowContent();

    private Attributes attributes = new Attributes();

    private List<InAppAction> actions = new ArrayList<>();

    /**
     * Repeats the field initializers. Gson uses this no-argument constructor, so keys missing from
     * the JSON keep these defaults.
     */
    public Flow() {
        content = new FlowContent();
        attributes = new Attributes();
        actions = new ArrayList<>();
    }

    public String getIdTemplate() {
        return idTemplate;
    }

    public void setIdTemplate(String idTemplate) {
        this.idTemplate = idTemplate;
    }

    public String getTargetView() {
        return targetView;
    }

    public void setTargetView(String targetView) {
        this.targetView = targetView;
    }

    public FlowContent getContent() {
        return content;
    }

    public void setContent(FlowContent content) {
        this.content = content;
    }

    /**
     * Recreates an empty Attributes when the field is null, so this getter never returns null.
     * getContent and getActions do not do this.
     */
    public Attributes getAttributes() {
        if (attributes == null)
            attributes = new Attributes();

        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public List<InAppAction> getActions() {
        return actions;
    }

    public void setActions(List<InAppAction> actions) {
        this.actions = actions;
    }
}
