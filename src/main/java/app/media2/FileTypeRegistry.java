/*
 * Keeps a static insertion-ordered set guarded by REGISTRY_LOCK and returns its contents as a
 * List.
 */
package app.media2;

import java.util.LinkedHashSet;
import java.util.List;

import app.collections2.ListUtils;

public abstract class FileTypeRegistry {
    public static final LinkedHashSet registeredFileTypes = new LinkedHashSet<>();
    public static final Object REGISTRY_LOCK = new Object();

    /**
     * The conversion runs while REGISTRY_LOCK is held, so any writer to the set must hold the same
     * lock.
     */
    public static List getRegisteredFileTypes() {
        List list;
        synchronized (REGISTRY_LOCK) {
            list = ListUtils.toList(registeredFileTypes);
        }
        return list;
    }
}
