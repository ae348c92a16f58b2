package sessionconfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the resume state for ConfigSource.load. Resuming stores the result, flags state and
 * re-enters load with this object as the continuation.
 */
public final class SuspendCallContinuation extends ContinuationImpl {
    public Object result;
    public int state;

    public final ConfigSource source;

    public SuspendCallContinuation(ConfigSource source, ContinuationImpl completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        state |= Integer.MIN_VALUE;
        // Re-entry passes null for both leading arguments. The saved state and result travel in
        // this object.
        return source.load(null, null, this);
    }
}
