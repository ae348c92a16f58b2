/*
 * Keeps the locals of MediaLoader.loadPhotoRequests (request and loaded lists, an iterator, a name
 * and a flag) between suspensions. On resume, invokeSuspend stores the delivered value, sets the
 * sign bit of label and calls loadPhotoRequests again with this object.
 */
package app.lambdas;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadFilesContinuation extends ContinuationImpl {
    public Object pendingValue;
    public List requests;
    public List loaded;
    public Iterator iterator;
    public String currentName;
    public boolean savedFlag;
    public Object savedResult;
    public int label;
    public final MediaLoader owner;

    public LoadFilesContinuation(MediaLoader mediaLoader, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mediaLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.savedResult = obj;
        // OR-ing in the sign bit leaves the low bits as they were; e.g. a label of 2 becomes
        // 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return owner.loadPhotoRequests(null, false, this);
    }
}
