/*
 * Resume frame for FlowCollectorChain.emit. On resume it records the value, sets the top bit of
 * label and calls emit again with null and itself, returning whatever emit returns without
 * wrapping it.
 */
package app.bluetooth4;

import app.camera.dispatch.FlowCollectorChain;

import ie.Continuation;

import ke.ContinuationImpl;

public final class FlowEmitContinuation extends ContinuationImpl {
    public final FlowCollectorChain flow;
    public Object result;
    public int label;

    public FlowEmitContinuation(FlowCollectorChain flowCollectorChain, Continuation continuation) {
        super(continuation);
        this.flow = flowCollectorChain;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
