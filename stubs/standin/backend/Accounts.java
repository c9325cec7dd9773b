/*
 * Part of the backend stand-in (see Backend): the drivers it knows, keyed by phone number.
 */
package standin.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {
    public final Map<String, Object> byPhone = new ConcurrentHashMap<>();
}
