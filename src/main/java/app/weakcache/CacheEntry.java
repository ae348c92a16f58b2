/*
 * Read-only map entry pairing a String key with a weakly held DeviceComponent, as built by
 * WeakValueMap.entrySet.
 */
package app.weakcache;

import java.util.Map;

import ble.DeviceComponent;

public final class CacheEntry implements Map.Entry {
    public final String key;
    public final WeakValueRef valueRef;

    public CacheEntry(String str, WeakValueRef weakValueRef) {
        this.key = str;
        this.valueRef = weakValueRef;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cacheEntry = (CacheEntry) obj;
        // Value equality goes through WeakValueRef.equals, which is false once either referent is
        // cleared, so after collection an entry equals only itself.
        return this.key.equals(cacheEntry.key) && this.valueRef.equals(cacheEntry.valueRef);
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        // Returns null once the component has been collected.
        return (DeviceComponent) this.valueRef.get();
    }

    @Override
    public final int hashCode() {
        // Key hash times 31 plus the reference's hash, which drops to 0 after collection.
        return this.valueRef.hashCode() + (this.key.hashCode() * 31);
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException("Not implemented");
    }
}
