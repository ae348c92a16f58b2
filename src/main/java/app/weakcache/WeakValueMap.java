/*
 * Map from String keys to DeviceComponents held through WeakValueRefs, so stored components can be
 * collected while still listed. Writes go through store, which wraps the value and then sweeps out
 * entries whose referents are gone; remove, size and isEmpty sweep as well, while get, containsKey
 * and values simply skip cleared references. entrySet and values return fresh snapshots of live
 * values, so changing them does not touch the map, whereas keySet is the backing map's own key
 * view.
 */
package app.weakcache;

import quality.ImageQualityOption;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ble.DeviceComponent;

public final class WeakValueMap implements Map {
    public final HashMap entries;
    public final ImageQualityOption tracker;

    public WeakValueMap() {
        ImageQualityOption imageQualityOption = new ImageQualityOption(24);
        this.entries = new HashMap();
        this.tracker = imageQualityOption;
    }

    /**
     * Deletes through the iterator's remove, the way to drop entries mid-iteration without a
     * ConcurrentModificationException.
     */
    public final void removeCleared() {
        Iterator it = this.entries.entrySet().iterator();
        while (it.hasNext()) {
            if (((WeakValueRef) ((Map.Entry) it.next()).getValue()).get() == null) {
                it.remove();
            }
        }
    }

    @Override
    public final DeviceComponent get(Object obj) {
        // Null comes back both for an absent key and for a component already collected.
        WeakValueRef weakValueRef = (WeakValueRef) this.entries.get(obj);
        if (weakValueRef != null) {
            return (DeviceComponent) weakValueRef.get();
        }
        return null;
    }

    public final void store(String str, DeviceComponent deviceComponent) {
        HashMap hashMap = this.entries;
        this.tracker.getClass();
        hashMap.put(str, new WeakValueRef(deviceComponent));
        // Sweeping after each put keeps cleared references from piling up between reads.
        removeCleared();
    }

    @Override
    public final void clear() {
        this.entries.clear();
    }

    @Override
    public final boolean containsKey(Object obj) {
        // A key whose component was collected but not yet swept counts as absent.
        return this.entries.containsKey(obj) && get(obj) != null;
    }

    @Override
    public final boolean containsValue(Object obj) {
        for (WeakValueRef weakValueRef : (Collection<WeakValueRef>) this.entries.values()) {
            DeviceComponent deviceComponent = (DeviceComponent) weakValueRef.get();
            // Matches by identity of client(), not by equals, and only for DeviceComponent
            // arguments.
            if ((obj instanceof DeviceComponent) && deviceComponent != null && deviceComponent.client() == ((DeviceComponent) obj).client()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Set entrySet() {
        HashSet hashSet = new HashSet();
        for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
            Reference weakValueRef = (WeakValueRef) entry.getValue();
            if (weakValueRef.get() != null) {
                String str = (String) entry.getKey();
                DeviceComponent deviceComponent = (DeviceComponent) weakValueRef.get();
                this.tracker.getClass();
                // Each snapshot entry gets a new reference to the same live component.
                hashSet.add(new CacheEntry(str, new WeakValueRef(deviceComponent)));
            }
        }
        return hashSet;
    }

    @Override
    public final boolean isEmpty() {
        removeCleared();
        return this.entries.isEmpty();
    }

    @Override
    public final Set keySet() {
        // May still hold keys of collected components until the next sweep.
        return this.entries.keySet();
    }

    @Override
    public final Object put(Object key, Object value) {
        String str = (String) key;
        DeviceComponent deviceComponent = (DeviceComponent) value;
        // Example: put("a", c1) then put("a", c2) returns c1, or null if c1 was already collected.
        DeviceComponent previous = get(str);
        store(str, deviceComponent);
        return previous;
    }

    @Override
    public final void putAll(Map map) {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            store((String) entry.getKey(), (DeviceComponent) entry.getValue());
        }
    }

    @Override
    public final Object remove(Object obj) {
        // The removed component is returned only if it is still live.
        WeakValueRef weakValueRef = (WeakValueRef) this.entries.remove(obj);
        removeCleared();
        if (weakValueRef != null) {
            return (DeviceComponent) weakValueRef.get();
        }
        return null;
    }

    @Override
    public final int size() {
        removeCleared();
        return this.entries.size();
    }

    @Override
    public final Collection values() {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.entries.values().iterator();
        while (it.hasNext()) {
            WeakValueRef weakValueRef = (WeakValueRef) it.next();
            if (weakValueRef.get() != null) {
                arrayList.add((DeviceComponent) weakValueRef.get());
            }
        }
        return arrayList;
    }
}
