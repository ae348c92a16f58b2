/*
 * Action that reports the end of a date and time sync to analytics through the manager's
 * settingsStore, which must be an AnalyticsManager. Constructor argument order chooses the role.
 * Mode 0 logs a success event. Mode 1 logs a cancellation failure, but only while the tracked
 * process is still running.
 */
package app.camera.settings3;

import actions.Action;
import analytics4.AnalyticsEvent;
import analytics4.AnalyticsManager;
import app.tracking.ProcessTracker;

import java.util.Map;
import java.util.concurrent.CancellationException;

public final class DateTimeSyncTask implements Action {
    public final int mode;
    public final CameraSettingsManager this$0;
    public final ProcessTracker tracker;
    public final Object params;

    /**
     * The argument order (manager, tracker, map) selects mode 0, the success report.
     */
    public DateTimeSyncTask(CameraSettingsManager cameraSettingsManager, ProcessTracker processTracker, Map map) {
        this.mode = 0;
        this.this$0 = cameraSettingsManager;
        this.tracker = processTracker;
        this.params = map;
    }

    /**
     * The argument order (tracker, manager, map) selects mode 1, the termination report.
     */
    public DateTimeSyncTask(ProcessTracker processTracker, CameraSettingsManager cameraSettingsManager, Map map) {
        this.mode = 1;
        this.tracker = processTracker;
        this.this$0 = cameraSettingsManager;
        this.params = map;
    }

    @Override
    public final void run() {
        int i = this.mode;
        CameraSettingsManager manager = this.this$0;
        Object obj2 = this.params;
        ProcessTracker processTracker = this.tracker;
        switch (i) {
            case 0:
                AnalyticsEvent properties = processTracker.succeed((Map) obj2);
                ((AnalyticsManager) manager.settingsStore).logEvent(properties);
                return;
            default:
                // A tracker that has not started, or has already stopped, produces no event.
                if (processTracker.isStarted() && !processTracker.isStopped()) {
                    CancellationException exc = new CancellationException("DateTimeSync terminated before it was able to finish");
                    // The CancellationException only describes the failure: it is handed to the
                    // tracker and never thrown.
                    AnalyticsEvent properties2 = processTracker.failWithError(exc, (Map) obj2);
                    ((AnalyticsManager) manager.settingsStore).logEvent(properties2);
                    return;
                }
                return;
        }
    }
}
