/*
 * Base response that carries an error list and a Meta block, both created empty when the object is
 * constructed.
 */
package co.ralbelix.common.data.entities.responses;

import co.ralbelix.common.domain.models.errors.Error;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TBResponse implements Serializable {

    private List<Error> errors = new ArrayList<Error>();
    protected Meta meta = new Meta();

    public Meta getMeta() {
        return this.meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public List<Error> getErrors() {
        return errors;
    }

    /**
     * Returns the first error, or a new empty Error when the list is null or empty, so a missing
     * list never turns into a null result here.
     */
    public Error getError() {
        if (errors == null || errors.size() == 0)
            return new Error();

        return errors.get(0);
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

}
