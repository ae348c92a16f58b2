/*
 * Keeps a suspended TransformingCollector.emit call alive. When resumed it records the incoming
 * result and re-enters emit with itself, letting the state machine pick up at its saved label.
 */
package app.download.media;

import app.bluetooth.TransformingCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FailedFilterContinuation extends ContinuationImpl {
    /**
     * Value delivered on resumption.
     */
    public Object result;
    public int labelIndex;
    public final TransformingCollector flow;

    public FailedFilterContinuation(TransformingCollector transformingCollector, Continuation continuation) {
        super(continuation);
        this.flow = transformingCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the state machine it is being resumed
        this.labelIndex |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
