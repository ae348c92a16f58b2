/*
 * View model for the usage reports screen. It starts from a UI state with both flags false and
 * immediately launches LoadUsageSettingsJob on Dispatchers.IO to fill in the stored flags. onStart
 * reports the current flags as analytics user properties.
 */
package usage;

import androidx.lifecycle.ViewModelKt;

import camera.FirebaseUserIdUpdater;

import analytics4.AnalyticsTracker;

import analytics4.StringUserProperty;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.flow.StateFlow;

import app.tracking2.TrackingSettings;

import app.lifecycle2.EventLog;

import app.lifecycle2.StateViewModel;

public final class UsageReportsViewModel extends StateViewModel {
    public final FirebaseUserIdUpdater settings;
    public final EventLog eventLog;
    public final TrackingSettings preferences;
    public final AnalyticsTracker analyticsTracker;

    public UsageReportsViewModel(TrackingSettings trackingSettings, AnalyticsTracker tracker, FirebaseUserIdUpdater updater, EventLog log) {
        super(new UsageReportsUiState(false, false));
        this.preferences = trackingSettings;
        this.analyticsTracker = tracker;
        this.settings = updater;
        this.eventLog = log;
        // Launched last in the constructor, after the fields it reads are assigned, and in
        // viewModelScope so it ends when the view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadUsageSettingsJob(this, null));
    }

    public final void onStart() {
        StateFlow uiState = getState();
        boolean appTrackingEnabled = ((UsageReportsUiState) uiState.getValue()).isAppTrackingEnabled;
        StringUserProperty appTracking = new StringUserProperty("appTrackingEnabled", String.valueOf(appTrackingEnabled));
        AnalyticsTracker manager = this.analyticsTracker;
        manager.setUserProperty(appTracking);
        // Each flag is read from the state at the moment it is reported and sent as the text true
        // or false. Until LoadUsageSettingsJob publishes, both flags are false.
        boolean cameraTrackingEnabled = ((UsageReportsUiState) uiState.getValue()).isCameraTrackingEnabled;
        manager.setUserProperty(new StringUserProperty("cameraTrackingEnabled", String.valueOf(cameraTrackingEnabled)));
    }
}
