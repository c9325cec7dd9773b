package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Class representing successful call of collecting competitor apps
 */
public class CompetitorAppsResponse extends Success {
}
