/*
 * Holds the suspension state of ProgressReporter.reportProgress. The progress info, its short
 * value and an index are kept across suspension, and on resumption the result is stored and
 * reportProgress is called again with this continuation.
 */
package app.download.media;

import net.grandcentrix.libleica.LoadingProgressInfo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadingProgressContinuation extends ContinuationImpl {
    public LoadingProgressInfo progress;
    public short progressValue;
    public int index;
    public Object result;
    public int labelIndex;
    public final ProgressReporter owner;

    public LoadingProgressContinuation(ProgressReporter progressReporter, Continuation continuation) {
        super(continuation);
        this.owner = progressReporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the state machine it is being resumed
        this.labelIndex |= Integer.MIN_VALUE;
        return this.owner.reportProgress(null, this);
    }
}
