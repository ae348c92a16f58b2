/*
 * Resume frame for SigningStatusFetcher.isSigningEnabled, which calls it again with itself on
 * resume.
 */
package camera.metadata;

import java.io.Serializable;

public final class LoadStateContinuation extends ke.c_2 {
    public Object result;
    public int label;
    public final SigningStatusFetcher fetcher;

    public LoadStateContinuation(SigningStatusFetcher signingStatus, ke.c_2 continuation) {
        super(continuation);
        this.fetcher = signingStatus;
    }

    @Override // ke.c_2
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Serializable v = this.fetcher.isSigningEnabled(this);
        // The suspended marker passes through as is; any other Serializable result is wrapped in
        // de.k.
        if (v == je.a_2.COROUTINE_SUSPENDED) {
            return v;
        }
        return new de.k(v);
    }
}
