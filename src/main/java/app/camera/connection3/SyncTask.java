/*
 * Analytics action that logs one event through deps.callback, cast to AnalyticsManager, when run.
 * The two constructors take the same three values and differ only in parameter order, and that
 * order fixes type. The type 0 branch always logs job.succeed with the attributes. Any other type
 * logs job.failWithError with a CancellationException, but only while the job is started and not
 * yet stopped.
 */
package app.camera.connection3;

import analytics4.AnalyticsEvent;
import analytics4.AnalyticsManager;
import analytics4.AnalyticsTracker;
import app.tracking.ProcessTracker;
import java.util.LinkedHashMap;
import java.util.concurrent.CancellationException;
import resources.Action;

// Type 0 reports a successful sync; type 1 reports a sync that was started but never finished.
public final class SyncTask implements Action {
    public final int type;
    public final SyncDependencies deps;
    public final ProcessTracker job;
    public final LinkedHashMap attributes;

    /**
     * Putting deps first selects type 0.
     */
    public SyncTask(SyncDependencies deps, ProcessTracker job, LinkedHashMap attributes) {
        type = 0;
        this.deps = deps;
        this.job = job;
        this.attributes = attributes;
    }

    /**
     * Putting job first selects type 1.
     */
    public SyncTask(ProcessTracker job, SyncDependencies deps, LinkedHashMap attributes) {
        type = 1;
        this.job = job;
        this.deps = deps;
        this.attributes = attributes;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                AnalyticsTracker tracker = this.deps.callback;
                LinkedHashMap attributes = this.attributes;
                AnalyticsEvent event = this.job.succeed(attributes);
                ((AnalyticsManager) tracker).logEvent(event);
                return;
            }
            default: {
                ProcessTracker job = this.job;
                // A job that never started, or has already stopped, logs nothing, so it is not
                // reported as terminated.
                if (job.isStarted() && !job.isStopped()) {
                    AnalyticsTracker tracker = this.deps.callback;
                    AnalyticsEvent event = job.failWithError(
                            new CancellationException("DateTimeSync terminated before it was able to finish"),
                            attributes);
                    ((AnalyticsManager) tracker).logEvent(event);
                }
                return;
            }
        }
    }
}
