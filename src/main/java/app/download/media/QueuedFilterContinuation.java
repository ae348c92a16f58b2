/*
 * Stores the state of a suspended TransformingCollector.emit call; on resumption it saves the
 * result and invokes emit again with itself to continue from the recorded label.
 */
package app.download.media;

import app.bluetooth.TransformingCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class QueuedFilterContinuation extends ContinuationImpl {
    /**
     * Value delivered on resumption.
     */
    public Object result;
    public int labelIndex;
    public final TransformingCollector flow;

    public QueuedFilterContinuation(TransformingCollector transformingCollector, Continuation continuation) {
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
