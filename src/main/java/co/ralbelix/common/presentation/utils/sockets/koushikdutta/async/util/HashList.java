/*
 * A string-keyed multimap in which add creates a key's list on first use and then appends to it.
 */
package co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.util;

import java.util.ArrayList;
import java.util.Hashtable;

public class HashList<T> extends Hashtable<String, ArrayList<T>> {
    private static final long serialVersionUID = 1;

    /**
     * Overloads Hashtable's contains(Object), which searches values. A String argument selects
     * this key check instead, which is false when the key is absent or its list is empty.
     */
    public boolean contains(String name) {
        ArrayList<T> values = get(name);
        return values != null && !values.isEmpty();
    }

    public void add(String str, T t) {
        ArrayList<T> values = get(str);
        if (values == null) {
            values = new ArrayList();
            put(str, values);
        }
        values.add(t);
    }
}
