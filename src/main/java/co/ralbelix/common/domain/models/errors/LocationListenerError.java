/*
 * Error subtype whose hasTimedOut checks whether the inherited name equals the timeout marker
 * string.
 */
package co.ralbelix.common.domain.models.errors;

public class LocationListenerError extends Error {
    private final String TIME_OUT = "_TIME_OUT_";

    public LocationListenerError(){

    }

    public boolean hasTimedOut(){
        return name.equals("_TIME_OUT_");
    }
}
