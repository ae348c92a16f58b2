/*
 * Resume object for PersistedCacheCoordinator.scanDevices that carries devices, results, iterator
 * and state fields. invokeSuspend stores the incoming value in value, sets label's sign bit and
 * re-enters scanDevices with null and itself.
 */
package ble2;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScanContinuation extends ke.c_2 {
    public ArrayList devices;
    public final PersistedCacheCoordinator owner;
    public Iterator iterator;
    public int label;
    public ArrayList results;
    public Object state;
    public Object value;

    public ScanContinuation(PersistedCacheCoordinator owner, ke.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.scanDevices(null, this);
    }
}
