/*
 * Resume frame for TransformingCollector.emit. On resume it records the value, sets the top bit of
 * label and re-enters emit with null and itself. Whatever emit returns is handed back unwrapped.
 */
package app.bluetooth4;

import app.bluetooth.TransformingCollector;

import ie.Continuation;

import ke.ContinuationImpl;

public final class FlowEmitStateContinuation extends ContinuationImpl {
    public final TransformingCollector flow;
    public Object result;
    public int label;

    public FlowEmitStateContinuation(TransformingCollector transformingCollector, Continuation continuation) {
        super(continuation);
        this.flow = transformingCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
