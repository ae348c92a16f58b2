/*
 * Assembles a BLE client object graph from one Context. The context is wrapped once in
 * contextSource, and each later provider or factory is built from it or from fields created
 * earlier, so statement order is dependency order: moving a line above its inputs would pass null.
 * Many results are wrapped with MemoizingProvider.of, while some, such as targetSdkProvider and
 * servicesProvider, are used unwrapped. The chain ends in clientProvider, which receives fifteen
 * of these providers. DeviceComponent and BleConfig take this component as their parent.
 */
package ble;

import android.content.Context;

import app.core.IndexedAction;

import app.di8.InstanceProvider;
import app.di8.MemoizingProvider;

import app.util.AppModules;

import bleinternal.ProviderAdapter;

import camerainfo.CameraModelInfo;

import capture.CaptureProviderFactory;

import combine.PairFactory;

import contextual.ContextFactory;

import defaults.DefaultFactory;

import factories.FourArgFactory;
import factories.FourArgProvider;
import factories.TwoArgBinding;
import factories.TwoArgFactory;
import factories.TwoArgProvider;
import factories.TwoArgSource;

import inject.ValueProvider;

import mappers.ContextMapper;

import providers.IndexedFactory;
import providers.IndexedProvider;

import shared.SharedFactory;

import tabs.TabIndicatorHelper;

import tasks.CombinedProvider;

import wrappers.ValueHolder;

public final class BleComponent {
    /**
     * Set by a field initializer, which runs before the constructor body.
     */
    public final BleComponent self = this;
    public final Context context;
    public final InstanceProvider contextSource;
    public final PairFactory contextPair;
    public final ValueProvider statusProvider;
    public final ContextProvider targetSdkProvider;
    public final ValueProvider scanPermissionFlagProvider;
    public final ValueProvider checkProvider;
    public final FourArgFactory checkFactory;
    public final com.google.firebase.messaging.s_2 messagingFactory;
    public final IndexedFactory contextFactory;
    public final ValueHolder contextFactoryHolder;
    public final CameraModelInfo modelInfo;
    public final ValueProvider connectProvider;
    public final ValueProvider connectSourceProvider;
    public final ValueProvider captureProvider;
    public final ContextProvider servicesProvider;
    public final TwoArgProvider checkPair;
    public final FourArgProvider checkerBundle;
    public final ValueProvider defaultsProvider;
    public final ValueProvider sharedProvider;
    public final ValueProvider sharedPairProvider;
    public final AppModules appModules;
    public final ValueProvider tripleProvider;
    public final TwoArgBinding actionBinding;
    public final ProviderAdapter defaultsAdapter;
    public final ValueProvider scanProvider;
    public final ValueProvider serviceProvider;
    public final ExecutorsProvider executorsProvider;
    public final FourArgProvider modelBundle;
    public final ValueProvider statusBindingProvider;
    public final ValueProvider clientProvider;

    public BleComponent(Context context) {
        this.context = context;
        // firstSource, secondSource and thirdSource below are this same instance, so every
        // context-based provider reads one shared Context.
        this.contextSource = new InstanceProvider(context);
        ContextFactory contextFactory18 = new ContextFactory(18, this.contextSource);
        IndexedProvider contextIndexedProvider = new IndexedProvider(18, this.contextSource);
        this.contextPair = new PairFactory(25, contextFactory18, contextIndexedProvider);
        // FeatureProvider kind 2 returns a new ContextStatus for the context; kind 0, used for
        // scanPermissionFlagProvider, returns the Boolean scan-permission flag.
        this.statusProvider = MemoizingProvider.of(new FeatureProvider(this.contextSource, 2));
        InstanceProvider firstSource = this.contextSource;
        // ContextProvider kind 1 yields the app's targetSdkVersion, or Integer.MAX_VALUE if the
        // lookup throws; kind 0 (watchProvider) yields the watch-feature check, and kind 2
        // (servicesProvider) a ContextServices.
        this.targetSdkProvider = new ContextProvider(firstSource, 1);
        this.scanPermissionFlagProvider = MemoizingProvider.of(new FeatureProvider(firstSource, 0));
        TwoArgFactory flagsFactory = new TwoArgFactory(18, this.targetSdkProvider, this.scanPermissionFlagProvider);
        // Combines the status provider with flagsFactory, which pairs the target SDK and the
        // scan-permission flag.
        this.checkProvider = MemoizingProvider.of(new CombinedProvider(25, this.statusProvider, flagsFactory));
        InstanceProvider secondSource = this.contextSource;
        ContextProvider watchProvider = new ContextProvider(secondSource, 0);
        PairFactory pairFactory = this.contextPair;
        // checkFactory and messagingFactory share the same context pair, checkProvider and
        // watchProvider; checkPair below joins the two.
        this.checkFactory = new FourArgFactory(pairFactory, this.checkProvider, this.targetSdkProvider, watchProvider, 16);
        this.messagingFactory = new com.google.firebase.messaging.s_2(pairFactory, this.checkProvider, watchProvider, this.scanPermissionFlagProvider, 17);
        this.contextFactory = new IndexedFactory(17, secondSource);
        this.contextFactoryHolder = new ValueHolder(this.contextFactory);
        this.modelInfo = new CameraModelInfo(29);
        // connectProvider is reused by connectSourceProvider, which captureProvider builds on, and
        // by executorsProvider.
        this.connectProvider = MemoizingProvider.of(BleConstants.connectFactory);
        this.connectSourceProvider = MemoizingProvider.of(new IndexedProvider(17, this.connectProvider));
        this.captureProvider = MemoizingProvider.of(new CaptureProviderFactory(this.connectSourceProvider, 2));
        InstanceProvider thirdSource = this.contextSource;
        this.servicesProvider = new ContextProvider(thirdSource, 2);
        this.checkPair = new TwoArgProvider(18, this.checkFactory, this.messagingFactory, false);
        ContextMapper contextMapper = new ContextMapper(26, thirdSource, this.checkPair);
        IndexedFactory mapperFactory = new IndexedFactory(18, contextMapper);
        this.checkerBundle = new FourArgProvider(this.modelInfo, this.servicesProvider, mapperFactory, this.checkPair, 16);
        ValueProvider defaultProvider = MemoizingProvider.of(DefaultFactory.INSTANCE);
        // Passes this component itself into the graph, so defaultsProvider depends on the
        // component being built.
        IndexedProvider selfProvider = new IndexedProvider(19, this);
        this.defaultsProvider = MemoizingProvider.of(new TwoArgProvider(19, defaultProvider, selfProvider, false));
        this.sharedProvider = MemoizingProvider.of(new SharedFactory(22));
        ValueProvider tabProvider = MemoizingProvider.of(new TabIndicatorHelper(22));
        this.sharedPairProvider = MemoizingProvider.of(new TwoArgSource(23, this.sharedProvider, tabProvider));
        CameraModelInfo extraModelInfo = new CameraModelInfo(28);
        CameraModelInfo baseModelInfo = this.modelInfo;
        TripleFactory modelTriple = new TripleFactory(baseModelInfo, this.sharedPairProvider, extraModelInfo, 17);
        // appModules feeds messagingBundle, modelProvider and modelBundle.
        this.appModules = new AppModules(28);
        com.google.firebase.messaging.s_2 messagingBundle = new com.google.firebase.messaging.s_2(baseModelInfo, this.sharedPairProvider, extraModelInfo, this.appModules, 14);
        FourArgProvider modelProvider = new FourArgProvider(baseModelInfo, this.sharedPairProvider, extraModelInfo, this.appModules, 14);
        this.tripleProvider = MemoizingProvider.of(new TripleFactory(modelTriple, messagingBundle, modelProvider, 0));
        TwoArgProvider modelCheckPair = new TwoArgProvider(23, this.modelInfo, this.checkPair, false);
        IndexedAction indexedAction = new IndexedAction(25, modelCheckPair);
        this.actionBinding = new TwoArgBinding(18, modelCheckPair, indexedAction);
        this.defaultsAdapter = new ProviderAdapter(this.defaultsProvider, 2);
        this.scanProvider = MemoizingProvider.of(BleConstants.scanFactory);
        this.serviceProvider = MemoizingProvider.of(BleConstants.serviceFactory);
        // ExecutorsProvider kind 0 casts the results of connectProvider, scanProvider and
        // serviceProvider to ExecutorService, Scheduler and ExecutorService, so the BleConstants
        // instances behind them must yield those types or get() throws ClassCastException.
        this.executorsProvider = new ExecutorsProvider(this.connectProvider, this.scanProvider, this.serviceProvider, 0);
        this.modelBundle = new FourArgProvider(this.modelInfo, this.appModules, this.sharedPairProvider, this.defaultsAdapter, 13);
        ContextFactory targetSdkFactory = new ContextFactory(19, this.targetSdkProvider);
        this.statusBindingProvider = MemoizingProvider.of(new TwoArgBinding(25, this.statusProvider, targetSdkFactory));
        // ClientFactory takes providers, not built objects; keep its fifteen arguments in
        // constructor order, since several share the type ValueProvider and a swap would still
        // compile.
        this.clientProvider = MemoizingProvider.of(new ClientFactory(this.contextFactoryHolder, this.modelInfo, this.captureProvider, this.servicesProvider, this.checkPair, this.checkerBundle, this.defaultsProvider, this.tripleProvider, this.actionBinding, this.defaultsAdapter, this.connectSourceProvider, this.executorsProvider, this.modelBundle, this.checkProvider, this.statusBindingProvider));
    }
}
