/*
 * Serializable content of an in-app notification: template id, target view, title, message,
 * background, badge and web URLs, and a list of InAppAction entries. Setters store values as
 * given. The has-methods let callers check content before using it, and they treat null and empty
 * alike.
 */
package co.ralbelix.common.domain.models.InApp;

import java.io.Serializable;
import java.util.ArrayList;

public class InAppNotification implements Serializable {
    private String templateId;
    private String targetView;
    private String title;
    private String message;
    private String backgroundImageUrl;
    private String webUrl;
    private String badgeImageUrl;
    private ArrayList<InAppAction> actions;


    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }

    public String getTargetView() { return targetView; }
    public void setTargetView(String targetView) { this.targetView = targetView; }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) { this.title = title; }
    /**
     * Returns false for both null and "".
     */
    public boolean hasTitle() { return  title != null && !(title.isEmpty()); }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public boolean hasMessage() { return  message != null && !(message.isEmpty()); }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }
    public void setBackgroundImageUrl(String url) {
        this.backgroundImageUrl = url;
    }
    public boolean hasBackgroundImageUrl() { return backgroundImageUrl != null && backgroundImageUrl.isEmpty() == false; }

    public String getBadgeImageUrl() {
        return badgeImageUrl;
    }
    public void setBadgeImageUrl(String url) {
        this.badgeImageUrl = url;
    }

    public void setWebUrl(String url) { webUrl = url; }
    public String getWebUrl() {
        return webUrl;
    }
    public boolean hasWebUrl() {
        return webUrl != null && webUrl.isEmpty() == false;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show through.
     */
    public ArrayList<InAppAction> getActions() {
        return actions;
    }
    public void setActions(ArrayList<InAppAction> actions) {
        this.actions = actions;
    }
    /**
     * Returns false for a null list and for an empty one.
     */
    public boolean hasActions() {
        return actions != null && actions.size() > 0;
    }
}
