/*
 * Resume object for TemporaryCacheCoordinator.removeItem. Each invokeSuspend stores the incoming
 * value in result and ORs the sign bit into label, leaving its low bits alone. It then calls
 * removeItem again with null and itself and returns that call's result.
 */
package ble2;

import com.evrerex.bluetooth.ble.domain.AdvertisementData;

public final class DeviceAdvertisementContinuation extends ke.c_2 {
    public AdvertisementData advertisement;
    public final TemporaryCacheCoordinator owner;
    public int label;
    public Object result;

    public DeviceAdvertisementContinuation(TemporaryCacheCoordinator owner, ke.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.removeItem(null, this);
    }
}
