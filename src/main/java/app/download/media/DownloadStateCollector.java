/*
 * Writes download information into the manager's overall state flow, in one of two modes chosen at
 * construction. Mode 0 publishes each received DownloadEvent as is. Any other mode receives the
 * whole array of per-item states and either publishes a DownloadProgress summary, when at least
 * one item is queued or downloading, or calls resetState when none is.
 */
package app.download.media;

import app.dialog.DownloadEvent;
import app.dialog.DownloadProgress;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class DownloadStateCollector implements FlowCollector {
    /**
     * 0 selects the event pass-through; any other value selects the array summary.
     */
    public final int mode;
    public final MediaDownloadManager manager;

    public DownloadStateCollector(MediaDownloadManager downloadManager2, int i) {
        this.mode = i;
        this.manager = downloadManager2;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                {
                    DownloadEvent it = (DownloadEvent) obj;
                    MutableStateFlow overallState = this.manager.getOverallState();
                    Object expected;
                    // The compare-and-set retry only ends once the new event is stored, so it acts
                    // as an unconditional replace of whatever value was current.
                    do {
                        expected = overallState.getValue();
                    } while (!overallState.compareAndSet(expected, it));
                    return Unit.INSTANCE;
                }
            default:
                {
                    DownloadState[] states = (DownloadState[]) obj;
                    MediaDownloadManager downloadManager2 = this.manager;
                    int length = states.length;
                    int progressIndex = 0;
                    int index = 0;
                    // The loop only looks for the first queued or downloading item. Finding one
                    // computes the summary and returns, while reaching the end, including for an
                    // empty array, resets instead, so total is never zero in the division.
                    while (true) {
                        if (index < length) {
                            DownloadState state = states[index];
                            if (!(state instanceof QueuedDownload) && !(state instanceof DownloadingProgress)) {
                                index++;
                                continue;
                            }
                            int total = states.length;
                            int finished = 0;
                            for (DownloadState other : states) {
                                if (other instanceof NoProgressState || other instanceof IdleItemState) {
                                    finished++;
                                }
                            }
                            ArrayList list = new ArrayList<>();
                            int count = states.length;
                            for (; progressIndex < count; progressIndex++) {
                                DownloadState other = states[progressIndex];
                                if (other instanceof DownloadingProgress) {
                                    list.add(other);
                                }
                            }
                            // The last downloading item in array order supplies the fractional
                            // progress; with none, zero is added.
                            DownloadingProgress current = (DownloadingProgress) kotlin.collections.CollectionsKt.lastOrNull(list);
                            // Finished items plus the fraction of the running one, over all items
                            float progress = (finished + (current != null ? current.getProgress() : 0.0F)) / total;
                            // Example: an idle item, one downloading at 0.5 and one queued give
                            // total 3, finished 1 and progress (1 + 0.5) / 3 = 0.5, so the
                            // published value is DownloadProgress(2, 0.5, 3).
                            DownloadProgress downloadProgress = new DownloadProgress(++finished, progress, total);
                            MutableStateFlow overallState;
                            Object expected;
                            do {
                                overallState = downloadManager2.getOverallState();
                                expected = overallState.getValue();
                            } while (!overallState.compareAndSet(expected, downloadProgress));
                        } else {
                            downloadManager2.resetState();
                        }
                        return Unit.INSTANCE;
                    }
                }
        }
    }
}
