/*
 * Adds the pushed message list to the base response; items is null when the key is absent.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.common.data.entities.responses.TBResponse;

import java.util.List;

public class PushMessageListResponse extends TBResponse {

    private List<PushItem> items;

    public List<PushItem> getItems() {
        return items;
    }
}
