package app.camera.layout;

import coroutines.CoroutineDispatchers;
import coroutines.DispatcherHolder;

import dispatchers.CoroutineDispatcher;
import dispatchers.DispatcherPool;

import immutable.LooksSet;

import persistent.InitialEntries;

import androidx.lifecycle.Z_2;

import analytics4.AnalyticsEvent;
import analytics4.AnalyticsManager;
import analytics4.AnalyticsTracker;

import app.camera.dispatch.DisconnectHelper;

import app.camera.feature.TealFeatureProvider;

import app.collections2.ListUtils;
import app.collections2.LogMapsKt;

import app.lifecycle2.EventLog;
import app.lifecycle2.StateViewModel;

import app.sync2.LeicaLookRepository;
import app.sync2.SafeStateCollector;

import app.util2.PersistentCollections;

import core.Pair2;

import looks.LooksProvider;
import looks.LooksSession;
import looks.LooksSettings;

import selectors.LookSelector;

import sequences.FilteringSequence;
import sequences.Sequence;
import sequences.SequenceOps;
import sequences.TransformingSequence;

import transforms.ItemTransform;

import viewmodel.CloseableScope;

import java.util.List;

public final class LeicaLooksCatalogViewModel extends StateViewModel {
    public final LooksSettings settings;
    public final LooksSession sessionStore;
    public final DisconnectHelper disconnectHelper;
    public final SafeStateCollector safeCollector;
    public final AnalyticsTracker analytics;
    public final EventLog eventLog;

    public LeicaLooksCatalogViewModel(LeicaLookRepository leicaLookRepository, LooksProvider looksProvider, LooksSettings looksSettings, LooksSession looksSession, DisconnectHelper disconnectHelper, SafeStateCollector safeStateCollector, AnalyticsTracker analyticsTracker, EventLog eventLog) {
        // The initial state holds the teal features with initial looks and entries, before any
        // loading finishes.
        super(new LooksCatalogUiState(PersistentCollections.asPersistentList(((TealFeatureProvider) looksProvider).tealFeatures()), LooksSet.INITIAL, InitialEntries.INSTANCE));

        this.settings = looksSettings;
        this.sessionStore = looksSession;
        this.disconnectHelper = disconnectHelper;
        this.safeCollector = safeStateCollector;
        this.analytics = analyticsTracker;
        this.eventLog = eventLog;

        // Reset on creation. CatalogFragmentAction reads this flag to choose between refreshing
        // first and finishing at once.
        disconnectHelper.connectedFromDetails = false;

        Sequence lookSequence = ListUtils.asSequence(leicaLookRepository.helper.getItems());

        // Repository items are filtered, transformed and mapped into a list eagerly, before
        // loading starts.
        List listM = SequenceOps.toList(SequenceOps.mapItems(new TransformingSequence(new FilteringSequence(lookSequence, true, new LookSelector(5)), new ItemTransform(19)), new LookSelector(6)));

        CloseableScope viewModelScope = Z_2.j(this);

        CoroutineDispatcher defaultDispatcher = DispatcherHolder.defaultDispatcher;

        // Loading runs on the shared dispatcher pool and receives the precomputed list.
        CoroutineDispatchers.launch(viewModelScope, DispatcherPool.shared, null, new CatalogLoadContinuation(this, leicaLookRepository, listM, null), 2);

    }

    /**
     * Logs the overview-opened event. A null camera name is reported as "disconnected" and a null
     * paired flag as "unknown". The getClass call fails fast on a null view model.
     */
    public static final void trackOverviewOpened(LeicaLooksCatalogViewModel launchedBy, String str, Boolean bool) {
        launchedBy.getClass();
        if (str == null) {
            str = "disconnected";
        }
        Pair2 cameraPair = new Pair2("cameraName", str);

        Object paired = bool == null ? "unknown" : bool;

        ((AnalyticsManager) launchedBy.analytics).logEvent(
                new AnalyticsEvent(
                        "Leica Looks Overview opened",
                        LogMapsKt.mapOfPairsOrEmpty(cameraPair, new Pair2("compatibleModelPaired", paired))));
    }
}
