/*
 * Resume object for PersistedCacheCoordinator.refresh. Each invokeSuspend keeps the incoming value
 * in result, ORs the sign bit into label and re-enters refresh with itself.
 */
package ble2;

public final class ReadScanContinuation extends ke.c_2 {
    public final PersistedCacheCoordinator owner;
    public int label;
    public Object result;

    public ReadScanContinuation(PersistedCacheCoordinator owner, ke.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.refresh(this);
    }
}
