/*
 * Groups a static insertion-ordered map and its static lock with a per-instance SizedBuffer
 * created with argument 22.
 */
package analytics3;

import java.util.LinkedHashMap;

import app.common2.SizedBuffer;

public final class SharedCache {
    public static final LinkedHashMap cache = new LinkedHashMap<>();
    public static final Object LOCK = new Object();
    public final SizedBuffer lruCache = new SizedBuffer(22);
}
