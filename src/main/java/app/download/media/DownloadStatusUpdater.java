/*
 * Applies one work status update to a single media item held by MediaDownloadManager. invoke
 * builds a fresh instance carrying the status object and runs it straight away. If the status
 * passes the y_2.b check, the item's entry in the manager's items map is updated under the
 * manager's lock, and once no entry is Queued the manager's checkCompletion is called.
 */
package app.download.media;

import androidx.fragment.app.y_2;

import f4.F_2;

import java.util.Iterator;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import w.q_2;

public final class DownloadStatusUpdater extends SuspendLambda implements Function2 {
    /**
     * Work status object set by create before invokeSuspend reads it.
     */
    public Object status;
    public final String mediaId;
    public final MediaDownloadManager store;

    public DownloadStatusUpdater(MediaDownloadManager downloadManager2, String str, Continuation continuation) {
        super(2, continuation);
        this.store = downloadManager2;
        this.mediaId = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DownloadStatusUpdater downloadStatusUpdater = (DownloadStatusUpdater) create((F_2) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        downloadStatusUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        F_2 workInfo = (F_2) this.status;
        // Only a finished state updates the item
        if (y_2.b(workInfo.l_2)) {
            MediaDownloadManager downloadManager2 = this.store;
            String mediaId = this.mediaId;
            int state = workInfo.l_2;
            // Locking the manager makes the map update, the counter change and the Queued scan one
            // step for any thread that also locks the manager.
            synchronized (downloadManager2) {
                int ordinal = q_2.l(state);
                // Ordinal 2 marks the item Downloaded and raises the downloaded count, 3 marks it
                // Failed and 5 marks it Cancelled. Any other ordinal leaves the map unchanged but
                // still runs the Queued check below.
                if (ordinal == 2) {
                    downloadManager2.mediaStore.downloadedCount++;
                    downloadManager2.items.put(mediaId, DownloadingState.Downloaded);
                } else if (ordinal == 3) {
                    downloadManager2.items.put(mediaId, DownloadingState.Failed);
                } else if (ordinal == 5) {
                    downloadManager2.items.put(mediaId, DownloadingState.Cancelled);
                }
                int queued = 0;
                if (!downloadManager2.items.isEmpty()) {
                    Iterator it = downloadManager2.items.entrySet().iterator();
                    int count = 0;
                    while (it.hasNext()) {
                        if (((DownloadingState) ((Map.Entry) it.next()).getValue()) == DownloadingState.Queued) {
                            count++;
                        }
                    }
                    queued = count;
                }
                // An empty map also yields zero, so checkCompletion runs then too, and it runs
                // again on each later finished update while nothing is queued.
                if (queued == 0) {
                    downloadManager2.checkCompletion();
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        DownloadStatusUpdater downloadStatusUpdater = new DownloadStatusUpdater(this.store, this.mediaId, continuation);
        downloadStatusUpdater.status = obj;
        return downloadStatusUpdater;
    }
}
