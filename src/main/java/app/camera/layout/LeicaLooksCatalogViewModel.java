/*
 * Holds the looks catalog screen state and starts loading it as soon as it is built. The initial
 * state lists the teal provider's features with an empty set and an empty list.
 * CatalogLoadContinuationKt.loadCatalog then fills in the state on the default dispatcher. The
 * disconnect helper's connectedFromDetails flag, reset here, is later read by
 * CatalogFragmentAction to decide whether closing must wait for a refresh.
 */
package app.camera.layout;

import androidx.lifecycle.ViewModelKt;

import analytics4.AnalyticsEvent;
import analytics4.AnalyticsTracker;

import app.camera.dispatch.DisconnectHelper;

import app.camera.feature.TealFeatureProvider;

import app.lifecycle2.EventLog;
import app.lifecycle2.StateViewModel;

import app.settings.FeatureSource;

import app.sync2.LeicaLookRepository;
import app.sync2.SafeStateCollector;

import features.FeatureProvider;
import features.FeatureSetProvider;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import kotlinx.collections.immutable.ExtensionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.List;

public final class LeicaLooksCatalogViewModel extends StateViewModel<LooksCatalogUiState> {
    public final FeatureSetProvider settings;
    public final FeatureSource sessionStore;
    public final DisconnectHelper disconnectHelper;
    public final SafeStateCollector safeCollector;
    public final AnalyticsTracker analytics;
    public final EventLog eventLog;

    public LeicaLooksCatalogViewModel(LeicaLookRepository leicaLookRepository, FeatureProvider looksProvider, FeatureSetProvider looksSettings, FeatureSource looksSession, DisconnectHelper disconnectHelper, SafeStateCollector safeStateCollector, AnalyticsTracker analyticsTracker, EventLog eventLog) {
        // The provider is cast to TealFeatureProvider, so any other FeatureProvider implementation
        // fails here with a ClassCastException.
        super(new LooksCatalogUiState(ExtensionsKt.toPersistentList(((TealFeatureProvider) looksProvider).tealFeatures()), ExtensionsKt.persistentSetOf(), ExtensionsKt.persistentListOf()));

        this.settings = looksSettings;
        this.sessionStore = looksSession;
        this.disconnectHelper = disconnectHelper;
        this.safeCollector = safeStateCollector;
        this.analytics = analyticsTracker;
        this.eventLog = eventLog;

        // Starts false for each new view model, so a close request finishes at once unless
        // something sets the flag again.
        disconnectHelper.connectedFromDetails = false;

        // The camera models that the remote flags make available are the catalog's supported
        // cameras; the list is taken eagerly, before loading starts.
        List listM = leicaLookRepository.getHelper().availableModels();

        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);

        // Loading runs on the default dispatcher and receives the precomputed list.
        BuildersKt.launch(viewModelScope, Dispatchers.getDefault(), CoroutineStart.DEFAULT,
                (scope, continuation) -> CatalogLoadContinuationKt.loadCatalog(this, leicaLookRepository, listM, continuation));
    }

    /**
     * Logs one analytics event, substituting placeholders for missing values: (vm, null, null)
     * sends cameraName "disconnected" and compatibleModelPaired "unknown", while (vm, "X", true)
     * sends "X" and true as given. A null view model fails at the getClass check.
     */
    public static final void trackOverviewOpened(LeicaLooksCatalogViewModel launchedBy, String str, Boolean bool) {
        launchedBy.getClass();
        if (str == null) {
            str = "disconnected";
        }
        Pair cameraPair = new Pair("cameraName", str);

        Object paired = bool == null ? "unknown" : bool;

        launchedBy.analytics.logEvent(
                new AnalyticsEvent(
                        "Leica Looks Overview opened",
                        MapsKt.mapOf(cameraPair, new Pair("compatibleModelPaired", paired))));
    }
}
