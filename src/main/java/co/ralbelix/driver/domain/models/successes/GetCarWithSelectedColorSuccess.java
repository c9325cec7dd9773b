/*
 * Success result whose only member is a constructor calling the Success constructor.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class GetCarWithSelectedColorSuccess extends Success {

    public GetCarWithSelectedColorSuccess() {
        super();
    }

}
