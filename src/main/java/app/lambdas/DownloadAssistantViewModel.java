/*
 * Holds the download assistant's collaborators and builds its starting UI state from stored
 * preferences. The constructor computes that state with the static initialState before any field
 * is assigned, because the superclass constructor must run first and takes the state as its only
 * argument. initialState reads the saved selection, file type, video flag and delete flag, and
 * fills every other slot with a fixed start value and empty media lists. The only value the
 * constructor derives itself is pollIntervalMillis.
 */
package app.lambdas;

import analytics4.AnalyticsTracker;

import app.camera.connection.ConnectionStateSource;

import app.download.media.MediaDownloadManager;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.time.DurationUnit;

import app.lifecycle2.EventLog;
import app.lifecycle2.ObjectWrapper;

import app.util2.LocalResources;

public final class DownloadAssistantViewModel extends ObjectWrapper {
    public final ConnectionStateSource connectionUseCase;
    public final CameraStatePair cameraState;
    public final MediaCountLoader fileSelection;
    public final MediaLoader downloadPolicy;
    public final MediaDownloadManager navigationEvents;
    public final AnalyticsTracker analyticsTracker;
    public final DownloadPreferences preferences;
    public final If.g_2 dispatcherScope;
    public final EventLog stateHolder;
    public final long pollIntervalMillis;

    public DownloadAssistantViewModel(ConnectionStateSource connectionUseCase,
                                      CameraStatePair cameraState,
                                      MediaCountLoader fileSelection,
                                      MediaLoader downloadPolicy,
                                      MediaDownloadManager navigationEvents,
                                      AnalyticsTracker analyticsTracker,
                                      DownloadPreferences preferences,
                                      If.g_2 dispatcherScope,
                                      EventLog stateHolder) {
        super(initialState(preferences));
        this.connectionUseCase = connectionUseCase;
        this.cameraState = cameraState;
        this.fileSelection = fileSelection;
        this.downloadPolicy = downloadPolicy;
        this.navigationEvents = navigationEvents;
        this.analyticsTracker = analyticsTracker;
        this.preferences = preferences;
        this.dispatcherScope = dispatcherScope;
        this.stateHolder = stateHolder;
        int durationDefault = If.a_2.g;
        DurationUnit durationUnit = DurationUnit.MILLISECONDS;
        // Stores the long that LocalResources.duration returns for 300 with
        // DurationUnit.MILLISECONDS.
        this.pollIntervalMillis = LocalResources.duration(300, durationUnit);
    }

    // Builds the first UI state from the stored download preferences.
    private static DownloadAssistantUiState initialState(DownloadPreferences preferences) {
        // Offers the two file types Preview and HighQuality, in that order.
        List filetypes = ee.l.d(new FiletypeOption[] {FiletypeOption.Preview, FiletypeOption.HighQuality});
        Lf.h_2 emptyList = Lf.h_2.f;
        Lf.b_2 options = emptyList.m(filetypes);
        String selectionDefault = "All";
        // A missing key yields "All", and the null check below also maps a stored null to "All"
        // before SelectionType.valueOf resolves the name; the option's second argument starts as
        // null.
        String selection = preferences.getPreferences().getString("selection_key", selectionDefault);
        SelectableOption selectedSelection = new SelectableOption(SelectionType.valueOf(selection != null ? selection : selectionDefault), null);
        String fileType = preferences.getPreferences().getString("file_type_key", "Preview");
        // Same pattern for the file type: a missing or null value becomes "Preview" before
        // FiletypeOption.valueOf resolves it.
        FiletypeOption selectedFiletype = FiletypeOption.valueOf(fileType != null ? fileType : "Preview");
        // Both flags read false when they were never saved.
        boolean videoIncluded = preferences.getPreferences().getBoolean("video_included_key", false);
        boolean deleteAfterDownload = preferences.getPreferences().getBoolean("delete_after_download_key", false);
        EmptyList empty = EmptyList.INSTANCE;
        // No media is known yet, so all three lists start as Kotlin's EmptyList.
        DownloadableMedia downloadableMedia = new DownloadableMedia(empty, empty, empty);
        // Apart from the stored selection, file type and two flags, each argument is a fixed start
        // value; the Lf.h_2.f value in emptyList fills both the second and the last slot, and the
        // int slot starts at 0.
        return new DownloadAssistantUiState(
                true,
                emptyList,
                options,
                selectedSelection,
                selectedFiletype,
                true,
                false,
                videoIncluded,
                0,
                false,
                deleteAfterDownload,
                false,
                downloadableMedia,
                emptyList
        );
    }
}
