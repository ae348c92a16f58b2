/*
 * Holds one LruCache that, with default sizing, keeps at most ten entries.
 */
package ble2;

import android.util.LruCache;

public final class LruCacheHolder {
    public final LruCache cache = new LruCache<>(10);
}
