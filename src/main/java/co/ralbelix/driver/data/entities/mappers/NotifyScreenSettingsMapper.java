/*
 * Reads notify screen settings: the maximum waiting value as an int and the auto-notify flag as a
 * boolean.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.data.utils.SafeParser;
import co.ralbelix.driver.data.entities.responses.Notify;

/**
 * NotifyScreenSettings mapper
 */
public class NotifyScreenSettingsMapper {

    /**
     * A null settings object yields 0.
     */
    public int transform(Notify notify){
        if (notify != null){
            return SafeParser.getIntegerValue(notify.getMaxWaiting());
        } else {
            return 0;
        }
    }

    /**
     * Null settings give false.
     */
    public Boolean transformAutoNotify(Notify notify){
        return notify != null && SafeParser.getBooleanValue(notify.getAutoNotify());
    }
}
