/*
 * Holds a singleton instance, the shared storage-formatting tracker and a mutable static value.
 */
package camera;

import app.tracking.ProcessTracker;

public final class StorageFormattingEvents {

    public static final StorageFormattingEvents INSTANCE = new StorageFormattingEvents();

    public static final ProcessTracker storageFormatting = new ProcessTracker("Storage Formatting");

    /**
     * Starts as the immutable empty map from Collections, typed as Object.
     */
    public static Object value = java.util.Collections.emptyMap();
}
