/*
 * Holds the suspension state of DownloadStateMapper.emit: when resumed it stores the result and
 * calls emit again with itself, so the state machine continues at the saved label.
 */
package app.download.media;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CancelledFilterContinuation extends ContinuationImpl {
    public Object result;
    /**
     * Label of the pending suspension point.
     */
    public int labelIndex;
    public final DownloadStateMapper flow;

    public CancelledFilterContinuation(DownloadStateMapper downloadStateMapper, Continuation continuation) {
        super(continuation);
        this.flow = downloadStateMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the state machine it is being resumed
        this.labelIndex |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
