/*
 * Resume object for PersistedCacheCoordinator.removeExpired. invokeSuspend stores the incoming
 * value in result and sets label's sign bit while keeping its low bits. It then calls
 * removeExpired again with null and itself and returns what that call returns.
 */
package ble2;

import com.evrerex.bluetooth.ble.domain.AdvertisementData;

public final class AdvertisementContinuation extends ke.c_2 {
    public AdvertisementData advertisement;
    public final PersistedCacheCoordinator owner;
    public int label;
    public Object result;

    public AdvertisementContinuation(PersistedCacheCoordinator owner, ke.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.removeExpired(null, this);
    }
}
