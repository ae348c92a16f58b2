package app.camera.connection3;

import analytics4.AnalyticsTracker;
import app.camera.settings3.CameraSettingsManager;
import resources.DateTimeSource;

/**
 * Holds the settings manager, the phone's date and time and the analytics tracker; SyncTask reads
 * only callback.
 */
public final class SyncDependencies {
    public final CameraSettingsManager settings;
    public final DateTimeSource dateTimeProvider;
    public final AnalyticsTracker callback;

    public SyncDependencies(CameraSettingsManager settings, DateTimeSource dateTimeProvider, AnalyticsTracker callback) {
        this.settings = settings;
        this.dateTimeProvider = dateTimeProvider;
        this.callback = callback;
    }
}
