package usage;

import Pf.B_2;

import Pf.K_2;

import Sf.a0_2;

import Sf.o0_2;

import androidx.lifecycle.Z_2;

import camera.FirebaseUserIdUpdater;

import analytics4.AnalyticsManager;

import analytics4.AnalyticsTracker;

import analytics4.StringUserProperty;

import app.tracking2.TrackingSettings;

import app.lifecycle2.EventLog;

import app.lifecycle2.StateViewModel;

public final class UsageReportsViewModel extends StateViewModel {
    public final FirebaseUserIdUpdater settings;
    public final EventLog eventLog;
    public final TrackingSettings preferences;
    public final AnalyticsTracker analyticsTracker;

    public UsageReportsViewModel(TrackingSettings trackingSettings, AnalyticsTracker tracker, FirebaseUserIdUpdater updater, EventLog log) {
        // Both flags start false until LoadUsageSettingsJob reads the stored values.
        super(new UsageReportsUiState(false, false));
        this.preferences = trackingSettings;
        this.analyticsTracker = tracker;
        this.settings = updater;
        this.eventLog = log;
        // Started last, after preferences and the other fields are assigned.
        B_2.A(Z_2.j(this), K_2.a, null, new LoadUsageSettingsJob(this, null), 2);
    }

    @Override
    public final void onStart() {
        a0_2 uiState = this.state;
        // Reports whatever state is current, which may still be the initial false values if
        // loading has not finished.
        boolean z = ((UsageReportsUiState) ((o0_2) uiState.d).getValue()).isAppTrackingEnabled;
        StringUserProperty appTracking = new StringUserProperty("appTrackingEnabled", String.valueOf(z));
        AnalyticsManager manager = (AnalyticsManager) this.analyticsTracker;
        manager.setUserProperty(appTracking);
        boolean z2 = ((UsageReportsUiState) ((o0_2) uiState.d).getValue()).isCameraTrackingEnabled;
        manager.setUserProperty(new StringUserProperty("cameraTrackingEnabled", String.valueOf(z2)));
    }
}
