/*
 * Holds what MediaCountLoader.loadMediaCounts needs across a suspension: a pending count, the last
 * delivered result and the label. Each resume stores the result, updates the label and calls
 * loadMediaCounts again with this object.
 */
package app.lambdas;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ViewModelSuspendState extends ContinuationImpl {
    public Integer pendingCount;
    public Object result;
    public int label;
    public final MediaCountLoader owner;

    public ViewModelSuspendState(MediaCountLoader owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks this call as a resumption of the suspended state machine.
        this.label |= Integer.MIN_VALUE;
        return owner.loadMediaCounts(this);
    }
}
