/*
 * Deserialized in-app notification that groups content, attributes and actions with a template id
 * and target view, read from "id_template" and "target_view". The nested objects start non-null
 * from both the field initializers and the constructor. Only getAttributes() recovers if a setter
 * or payload later supplies null.
 */
package co.ralbelix.common.data.entities.responses.InApp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InAppNotification implements Serializable {

	private InAppContent		content		= new InAppContent();
	private InAppAttributes 	attributes 	= new InAppAttributes();
	private List<InAppAction>   actions     = new ArrayList<InAppAction>();
	@SerializedName("id_template")
	private String idTemplate = "";
	@SerializedName("target_view")
	private String targetView  = "";

	/**
	 * Reassigns the same defaults as the field initializers, so a no-arg construction starts with
	 * non-null content, attributes and actions.
	 */
	public InAppNotification() {
		content 	= new InAppContent();
		attributes 	= new InAppAttributes();
		actions 	= new ArrayList<>();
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

	public InAppContent getContent() {
		return content;
	}

	public void setContent(InAppContent content) {
		this.content = content;
	}

	public InAppAttributes getAttributes() {
		// Replaces a null with an empty InAppAttributes. InAppNotificationMapper relies on this.
		// getContent and getActions do no such repair.
		if(attributes == null) {
			attributes = new InAppAttributes();
		}

		return attributes;
	}

	public void setAttributes(InAppAttributes attributes) {
		this.attributes = attributes;
	}

	public List<InAppAction> getActions() {
		return actions;
	}

	public void setActions(List<InAppAction> actions) {
		this.actions = actions;
	}
}
