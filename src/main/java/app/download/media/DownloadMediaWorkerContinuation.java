/*
 * Holds the suspension state of the worker's downloadMedia. The saved fields keep its locals
 * across suspension points, and on resumption the result goes into state and downloadMedia is
 * called again with this continuation.
 */
package app.download.media;

import com.evrerex.oneleicaapp.download.DownloadMediaWorker;

import java.io.Serializable;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadMediaWorkerContinuation extends ContinuationImpl {
    // Locals kept across suspension points
    public Object savedValue;
    public Serializable savedData;
    public Throwable savedError;
    public boolean savedFlag;
    /**
     * Result or failure passed in on resumption.
     */
    public Object state;
    public int labelIndex;
    public final DownloadMediaWorker worker;

    public DownloadMediaWorkerContinuation(DownloadMediaWorker downloadMediaWorker, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.worker = downloadMediaWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // The sign bit tells the state machine it is being resumed
        this.labelIndex |= Integer.MIN_VALUE;
        return this.worker.downloadMedia(null, null, false, null, this);
    }
}
