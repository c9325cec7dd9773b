/*
 * Serializable data for one in-app message button: an id, a display label, attributes and the
 * action it triggers. The nested static Action class carries the request details of that action.
 * Nothing sets any field here, so all values come from deserialization.
 */
package co.ralbelix.common.data.entities.responses.InApp;

import co.ralbelix.common.data.entities.responses.InAppNotifications.ActionsAttributes;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A button of an in-app message; "action" describes the request or link it triggers.
 */
public class InAppAction implements Serializable {

    private String id;
    private String label;
    private ActionsAttributes attributes;
    private Action action;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public ActionsAttributes getAttributes() {
        return attributes;
    }

    public Action getAction() {
        return action;
    }

    public static class Action implements Serializable {

        private String type;
        private String rel;
        private String method;
        private boolean async;
        /**
         * Has no initializer, so it stays null, not empty, unless a value is read in; headers
         * behaves the same way.
         */
        private HashMap<String, String> params;
        private Headers headers;

        public String getType() {
            return type;
        }

        public String getRel() {
            return rel;
        }

        public String getMethod() {
            return method;
        }

        /**
         * The getter uses the get prefix, not is. The field is a primitive, so an absent value
         * reads as false.
         */
        public boolean getAsync() {
            return async;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public Headers getHeaders() {
            return headers;
        }
    }
}
