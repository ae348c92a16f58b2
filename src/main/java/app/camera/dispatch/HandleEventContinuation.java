/*
 * Continuation object for FlowCollectorChain.handleEvent. When resumed, it records the result,
 * sets the sign bit of label and calls handleEvent again with null and itself, returning whatever
 * that call returns.
 */
package app.camera.dispatch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HandleEventContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FlowCollectorChain host;

    public HandleEventContinuation(FlowCollectorChain host, Continuation continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | Integer.MIN_VALUE;
        return this.host.handleEvent(null, this);
    }
}
