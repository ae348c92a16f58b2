/*
 * Holds the suspension state of the worker's deleteMedia. The items list is kept across
 * suspension, and on resumption the result is stored and deleteMedia is called again with this
 * continuation so it continues from the saved label.
 */
package app.download.media;

import com.evrerex.oneleicaapp.download.DeleteAfterDownloadMediaWorker;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteAfterDownloadContinuation extends ContinuationImpl {
    public List items;
    public Object result;
    public int labelIndex;
    public final DeleteAfterDownloadMediaWorker worker;

    public DeleteAfterDownloadContinuation(DeleteAfterDownloadMediaWorker deleteAfterDownloadMediaWorker, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.worker = deleteAfterDownloadMediaWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the state machine it is being resumed
        this.labelIndex |= Integer.MIN_VALUE;
        return this.worker.deleteMedia(this);
    }
}
