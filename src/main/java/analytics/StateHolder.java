/*
 * Holds one static insertion-ordered registry map and lock object for the whole program, plus a
 * SharedHolder and a SizedBuffer for each instance.
 */
package analytics;

import java.util.LinkedHashMap;

import app.common2.SizedBuffer;
import app.common2.SharedHolder;

public final class StateHolder {
    public static final LinkedHashMap registry = new LinkedHashMap<>();
    public static final Object LOCK = new Object();

    public final SharedHolder store = new SharedHolder(6);
    public final SizedBuffer index = new SizedBuffer(13);
}
