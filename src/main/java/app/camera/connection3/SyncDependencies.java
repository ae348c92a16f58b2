package app.camera.connection3;

import analytics4.AnalyticsTracker;
import app.camera.settings3.CameraSettingsManager;
import datasource.SyncSource;

/**
 * Holds the settings manager, sync source and analytics tracker; SyncTask reads only callback.
 */
public final class SyncDependencies {
    public final CameraSettingsManager context;
    public final SyncSource source;
    public final AnalyticsTracker callback;

    public SyncDependencies(CameraSettingsManager context, SyncSource source, AnalyticsTracker callback) {
        this.context = context;
        this.source = source;
        this.callback = callback;
    }
}
