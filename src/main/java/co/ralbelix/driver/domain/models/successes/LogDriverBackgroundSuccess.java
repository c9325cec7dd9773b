/*
 * Success result with no state; its constructor just calls super.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class LogDriverBackgroundSuccess extends Success {
    
    public LogDriverBackgroundSuccess() {
        super();
    }
    
    
}
