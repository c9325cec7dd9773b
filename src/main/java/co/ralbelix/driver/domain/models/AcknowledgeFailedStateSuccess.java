package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Class representing successful call of acknowledging failed states
 */
public class AcknowledgeFailedStateSuccess extends Success {
}
