package ble2;

import java.util.List;

/**
 * Keeps the device list across a suspended scanDevices call.
 */
public final class ScanResultsContinuation extends ke.c_2 {
    public List devices;
    public final TemporaryCacheCoordinator owner;
    public int label;
    public Object result;

    public ScanResultsContinuation(TemporaryCacheCoordinator owner, ke.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks resumption for scanDevices.
        this.label |= Integer.MIN_VALUE;
        return this.owner.scanDevices(null, this);
    }
}
