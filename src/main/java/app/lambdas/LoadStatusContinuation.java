/*
 * Carries the suspended locals of MediaLoader.loadSelection, namely the media, the criteria and a
 * flag. On resume it records the delivered value in result, sets the sign bit of label and
 * re-enters loadSelection with null, null, false and itself.
 */
package app.lambdas;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadStatusContinuation extends ContinuationImpl {
    public DownloadableMedia media;
    public DownloadCriteria criteria;
    public boolean savedFlag;
    public Object result;
    public int label;
    public final MediaLoader owner;

    public LoadStatusContinuation(MediaLoader mediaLoader, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mediaLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.loadSelection(null, null, false, this);
    }
}
