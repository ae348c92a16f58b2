package app.valletix;

import app.media.WritePermissionRequest;

public final class FileLoadCoroutine extends ke.c_2 {
    /**
     * Never assigned in this class; it is the only request this continuation carries.
     */
    public WritePermissionRequest file;
    public Object result;
    public int state;
    public final WriteAccessCollector collector;

    public FileLoadCoroutine(WriteAccessCollector writeAccessCollector, ie.c_2 continuation) {
        super(continuation);
        this.collector = writeAccessCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the continuation as resumed before re-entering the suspending call
        this.state |= Integer.MIN_VALUE;
        // Re-enters with a null request, so the request argument cannot carry state here.
        return this.collector.handleWriteRequest(null, this);
    }
}
