/*
 * Success result whose constructor only calls the Success constructor.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class ReadBlogResponse extends Success {

    public ReadBlogResponse() {
        super();
    }

}
