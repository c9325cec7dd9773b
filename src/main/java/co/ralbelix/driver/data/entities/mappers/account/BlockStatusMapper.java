/*
 * Copies the reason, duration in seconds, type and description from the response block status into
 * the domain BlockStatus, and returns null when the response is null.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.domain.models.Account.BlockStatus;

public class BlockStatusMapper {
    public BlockStatus transform(co.ralbelix.driver.data.entities.responses.account.BlockStatus response) {
        if(response == null) return null;

        BlockStatus blockStatus = new BlockStatus();
        blockStatus.setReason(response.getReason());
        blockStatus.setSeconds(response.getSeconds());
        blockStatus.setType(response.getType());
        blockStatus.setDescription(response.getDescription());

        return blockStatus;
    }
}
