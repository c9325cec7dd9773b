/*
 * Converts in-app action responses into domain InAppAction objects. The combined color string is
 * split into button and text colors, and request details are copied only when the response has an
 * action target. The list overload sends each element through the single-item transform and drops
 * null results. A null list gives null, not an empty list.
 */
package co.ralbelix.common.data.entities.mappers.InApp;

import co.ralbelix.common.domain.models.InApp.InAppAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InAppActionMapper {

    public InAppAction transform(co.ralbelix.common.data.entities.responses.InApp.InAppAction response) {
        if (response == null) return null;

        InAppAction action = new InAppAction();

        action.setId(response.getId());
        action.setLabel(response.getLabel());
        // Attributes must be non-null here. A null color string throws inside the helpers and
        // falls back to black.
        action.setButtonColorHex(getButtonColor(response.getAttributes().getColor()));
        action.setTextColorHex(getTextColor(response.getAttributes().getColor()));

        if (response.getAction() != null) {
            action.setType(response.getAction().getType());
            action.setUrl(response.getAction().getRel());
            action.setMethod(response.getAction().getMethod());
            // External is the inverse of async: an async action is mapped as not external.
            action.setExternal(!response.getAction().getAsync());
            action.setParams(response.getAction().getParams());
            // A new map is built holding only Accept and Authorization. getHeaders() must return
            // non-null or this step throws.
            action.setHeaders(new HashMap<>());
            action.getHeaders().put("Accept", response.getAction().getHeaders().getAccept());
            action.getHeaders().put("Authorization", response.getAction().getHeaders().getAuthorization());
        }

        return action;
    }

    public ArrayList<InAppAction> transform(List<co.ralbelix.common.data.entities.responses.InApp.InAppAction> responses) {

        if (responses == null) return null;

        ArrayList<InAppAction> actions = new ArrayList<>();
        InAppAction action;

        for (int i = 0; i < responses.size(); i++) {
            action = transform(responses.get(i));

            if (action != null) {
                actions.add(action);
            }
        }

        return actions;
    }

    // Colors come as "button|text"; black is the fallback
    private String getButtonColor(String colors) {
        try {
            // "FF0000|FFFFFF" yields "FF0000". A string with no separator still returns its whole
            // text here.
            return colors.split("\\|")[0];
        } catch (Exception e) {
            return "000000";
        }

    }

    private String getTextColor(String colors) {
        try {
            // Index 1 needs a separator: "FF0000" alone throws ArrayIndexOutOfBoundsException and
            // returns "000000".
            return colors.split("\\|")[1];
        } catch (Exception e) {
            return "000000";
        }

    }
}
