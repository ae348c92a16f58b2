/*
 * Exposes camera control and observation on top of a ConnectionHolder: settings, shutter,
 * recording and self-timer state, focus, battery, live view, zoom and media formatting. Most calls
 * either check the `connected` flag and fail with NotConnectedException, or wait for a Connected
 * state from observeConnectionState before reaching the connection's info, control, setting or
 * media service. Many observe* chains end in bindShutterState, which pairs them with the stream of
 * disconnected states. Setting reads go through SettingResultNormalizer, and setting writes
 * translate drive-mode values for compact models and are retried on failure. The supported setting
 * types are fetched once and cached in `supportedSettings`, and `cameraModel` and `shutter` must
 * be set before the calls that read them, or those calls fail.
 */
package com.evrerex.oneleicaapp.camera;

import al.t_2;
import al.u_2;

import android.annotation.SuppressLint;

import cameracontrol.BatteryEventFilter;
import cameracontrol.BatteryEventSource;
import cameracontrol.BatteryLevelMapper;
import cameracontrol.AutoFocusModeAction;
import cameracontrol.CameraEventFilter;
import cameracontrol.CameraEventMapper;
import cameracontrol.CameraEventResultMapper;
import cameracontrol.CameraManager;
import cameracontrol.CameraSetting;
import cameracontrol.CaptureModeSource;
import cameracontrol.ConnectionStateCallback;
import cameracontrol.ConnectionStateMapper;
import cameracontrol.DateTimeSetter;
import cameracontrol.DisconnectedFilter;
import cameracontrol.FocusStateMapper;
import cameracontrol.FocusStateSource;
import cameracontrol.IsoResultMapper;
import cameracontrol.IsoSource;
import cameracontrol.IsoValueMapper;
import cameracontrol.LiveViewSettings;
import cameracontrol.LiveViewStateConsumer;
import cameracontrol.LiveViewToggle;
import cameracontrol.RecordingStateWhenMappings;
import cameracontrol.SelfTimerDuration;
import cameracontrol.SelfTimerSupport;
import cameracontrol.SettingChangesSource;
import cameracontrol.SettingTypeValueMapper;
import cameracontrol.Shutter;
import cameracontrol.ShutterSpeedSource;
import cameracontrol.WhiteBalanceMapper;
import cameracontrol.WhiteBalanceSource;

import com.evrerex.firmwaredownload.download.EventTypePredicate;
import com.evrerex.oneleicaapp.connection.ConnectionState;

import connectivity.ConnectionHolder;

import consumers.ConsumerAdapter;

import actions.FinallyAction;

import em.c0_2;
import em.v_2;
import em.w_2;

import features.FeatureFlags;

import functions.MappingFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kl.b1_2;
import kl.c1_2;
import kl.d0_2;
import kl.e1_2;
import kl.f0_2;
import kl.m0_2;
import kl.o_2;
import kl.r0_2;
import kl.s0_2;
import kl.v0_2;

import lambdas.RetryPredicate;

import mappers.MapFunction;

import net.grandcentrix.leicasdk.connection.ConnectionService;
import net.grandcentrix.leicasdk.control.ControlService;
import net.grandcentrix.leicasdk.info.InfoService;
import net.grandcentrix.leicasdk.setting.SettingService;
import net.grandcentrix.libleica.AutoFocusMode;
import net.grandcentrix.libleica.CameraModel;
import net.grandcentrix.libleica.CameraModelDetails;
import net.grandcentrix.libleica.CameraState;
import net.grandcentrix.libleica.CaptureMode;
import net.grandcentrix.libleica.DateTimeData;
import net.grandcentrix.libleica.Event;
import net.grandcentrix.libleica.EventType;
import net.grandcentrix.libleica.Feature;
import net.grandcentrix.libleica.PointFloat2d;
import net.grandcentrix.libleica.Protocol;
import net.grandcentrix.libleica.Seconds;
import net.grandcentrix.libleica.SettingResult;
import net.grandcentrix.libleica.SettingType;
import net.grandcentrix.libleica.SettingValue;

import nl.a0_2;
import nl.e0_2;

import ol.m_2;
import ol.p_2;
import ol.s_2;

import pm.l_2;

import predicates.FilterPredicate;

import qm.i_2;
import qm.j_2;

import rxlambdas.FlatMapFunction;
import rxlambdas.FunctionAdapter;
import rxlambdas.PredicateAdapter;
import rxlambdas.TransformFunction;

import settings.CameraSettings;

import util.CameraProtocols;
import util.RxUtil;

import za.wf_2;

import zoom.DigitalZoomState;

/**
 * Turns off lint's CheckResult warning for the whole class, because some call results are not
 * kept, such as the one from the constructor's yl.a_2.j call.
 */
@SuppressLint("CheckResult")
public final class CameraManagerImpl implements CameraManager {
    public final ConnectionHolder connectionHolder;
    public final CameraSettings cameraSettings;
    public final FeatureFlags featureFlags;
    public final t_2 ioScheduler;
    /**
     * Three fixed defaults: single drive mode, autoreview off and point focus size.
     */
    public final Map<SettingType, ? extends SettingValue> defaultSettings;
    /**
     * The four setting types that deal with focus and autofocus.
     */
    public final List<? extends SettingType> focusSettingTypes;
    /**
     * Cache for loadSupportedSettings. An empty list means "not loaded yet", so a camera that
     * reports no supported types is queried again on every call.
     */
    public List<? extends SettingType> supportedSettings;

    /**
     * Must be set before isLeicaCompactModel or setSettingValue runs. Both fail when it is null.
     */
    public CameraModel cameraModel;
    /**
     * Shared by pressShutter and releaseShutter. They synchronize on its `lock` so a press and a
     * release never run at the same time.
     */
    public Shutter shutter;
    /**
     * Guard read by almost every public call. When false, calls return a NotConnectedException
     * error, return false or null, or do nothing, depending on the method.
     */
    public boolean connected;

    public Map<SettingType, ? extends SettingValue> settingValues;
    /**
     * Set by setRecordingState to whether the requested state is a SelfTimer. It is set before any
     * camera write starts.
     */
    public boolean selfTimerRunning;

    /**
     * The scheduler used for the retry delays in setSettingValue is fixed here rather than passed
     * in.
     */
    public CameraManagerImpl(ConnectionHolder connectionHolder, CameraSettings cameraSettings, FeatureFlags featureFlags) {
        t_2 scheduler = zl.a_2.c;
        i_2.e(scheduler, "io()");
        i_2.f(connectionHolder, "connectionHolder");
        i_2.f(featureFlags, "featureFlags");
        this.connectionHolder = connectionHolder;
        this.cameraSettings = cameraSettings;
        this.featureFlags = featureFlags;
        this.ioScheduler = scheduler;

        settingValues = w_2.d;
        supportedSettings = v_2.d;
        defaultSettings = c0_2.C0(new dm.d_2[]{
                new dm.d_2(SettingType.DRIVE_MODE, SettingValue.DRIVE_MODE_SINGLE),
                new dm.d_2(SettingType.AUTOREVIEW_DURATION, SettingValue.AUTOREVIEW_DURATION_OFF),
                new dm.d_2(SettingType.FOCUS_SIZE, SettingValue.FOCUS_SIZE_POINT)
        });
        focusSettingTypes = af.c_2.X(new SettingType[]{SettingType.FOCUS_MODE, SettingType.AUTO_FOCUS_MODE,
                SettingType.TOUCH_AF, SettingType.AF_MODE});

        // Connection-state updates go to the two callbacks, which both receive this instance. This
        // must stay after all field assignments so the callbacks never see an unassigned field.
        yl.a_2.j(
                connectionHolder.observeState(),
                new ConnectionStateErrorCallback(this),
                new ConnectionStateCallback(this),
                2
        );
    }

    /**
     * Reverses the compact-model translation done in setSettingValue, for example
     * DRIVE_MODE_CONTINUOUS_ALT becomes DRIVE_MODE_CONTINUOUS. Other values pass through
     * unchanged. A null driveMode throws NullPointerException at the switch.
     */
    public static final SettingValue normalizeDriveMode(CameraManagerImpl this_, SettingValue driveMode) {
        switch (driveMode) {
            case DRIVE_MODE_SINGLE_ALT:
                return SettingValue.DRIVE_MODE_SINGLE;
            case DRIVE_MODE_CONTINUOUS_ALT:
                return SettingValue.DRIVE_MODE_CONTINUOUS;
            default:
                return driveMode;
        }
    }

    /**
     * Derives the UI recording state. In VIDEO mode, a known duration gives VideoRecording(count)
     * and a null duration gives VideoIdle. In PHOTO mode with one of four self-timer drive values
     * it gives SelfTimer. Everything else, including a null driveMode or a capture mode that is
     * neither video nor photo, gives PhotoIdle.
     */
    public static final RecordingState recordingStateOf(CameraManagerImpl this_, CameraState state, SettingResult driveMode) {
        RecordingState recordingState;
        if (state.getCaptureMode() == CaptureMode.VIDEO) {
            Seconds duration = state.getVideoRecordingDuration();
            if (duration != null) {
                long count = duration.getCount();
                recordingState = new RecordingState.VideoRecording(count);
            } else {
                recordingState = RecordingState.VideoIdle.INSTANCE;
            }
        } else {
            // A null current value is never in the four-value set, so the switch below never sees
            // null here.
            boolean isSelfTimer = state.getCaptureMode() == CaptureMode.PHOTO &&
                    driveMode != null &&
                    wf_2.l0(new SettingValue[]{
                            SettingValue.DRIVE_MODE_SELFTIMER_2S,
                            SettingValue.DRIVE_MODE_SELFTIMER_12S,
                            SettingValue.SELFTIMER_2S,
                            SettingValue.SELFTIMER_12S
                    }).contains(driveMode.getCurrentValue());
            if (isSelfTimer) {
                SelfTimerDuration selfTimerDuration;
                SettingValue currentValue = driveMode.getCurrentValue();
                // Table entries 1 and 2 give two seconds, and 3 and 4 give twelve seconds. Any
                // other entry falls back to OFF.
                switch (currentValue == null ? -1 : RecordingStateWhenMappings.$SwitchMap$net$grandcentrix$libleica$SettingValue[currentValue.ordinal()]) {
                    case 1:
                    case 2:
                        selfTimerDuration = SelfTimerDuration.TWO_SECONDS;
                        break;
                    case 3:
                    case 4:
                        selfTimerDuration = SelfTimerDuration.TWELVE_SECONDS;
                        break;
                    default:
                        selfTimerDuration = SelfTimerDuration.OFF;
                        break;
                }

                // A missing countdown is kept as null instead of zero, so SelfTimer(duration,
                // null) means the timer is armed but not counting.
                Seconds countDownSeconds = state.getSelfTimerCountdown();
                recordingState = new RecordingState.SelfTimer(
                        selfTimerDuration,
                        countDownSeconds != null
                                ? Long.valueOf(countDownSeconds.getCount())
                                : null
                );
            } else {
                recordingState = RecordingState.PhotoIdle.INSTANCE;
            }
        }

        return recordingState;
    }

    /**
     * Fails at once when disconnected. Otherwise it loads the supported types, emits them one by
     * one, keeps those that pass SettingTypeFilter, and reads each kept type. Results that fail
     * SettingResultFilter are dropped and the rest become CameraSetting items, which are gathered
     * by M() into the returned list.
     */
    @Override
    public final u_2<List<CameraSetting>> observeSettings(List<? extends SettingType> filter) {
        i_2.f(filter, "filter");
        if (!connected) {
            return u_2.f(new NotConnectedException());
        }
        u_2<List<SettingType>> settings = loadSupportedSettings();
        MappingFunction asIterable = new MappingFunction(7, ListAsIterable.INSTANCE);
        ol.n_2 settingStream = new ol.n_2<>(settings, asIterable);
        // An empty filter keeps every supported type. Otherwise only the listed types are kept.
        SettingTypeFilter typeFilter = new SettingTypeFilter(filter);
        FilterPredicate typePredicate = new FilterPredicate(1, typeFilter);
        a0_2 filtered = new a0_2<>(settingStream, typePredicate);
        // Loads each setting type, skipping empty results, and maps it to a camera setting
        final class SettingLoader extends j_2 implements l_2 {
            public SettingLoader() {
                super(1);
            }

            @Override
            public final Object invoke(Object o) {
                SettingType type = (SettingType) o;
                i_2.f(type, "type");
                // Each type gets its own observeSetting read, so the connection wait and value
                // normalization apply to every type separately.
                u_2<SettingResult> setting = CameraManagerImpl.this.observeSetting(type);
                PredicateAdapter resultFilter = new PredicateAdapter(7, SettingResultFilter.INSTANCE);
                ll.f_2 filteredSetting = new ll.f_2<>(setting, resultFilter);
                CameraSettingMapper mapper = new CameraSettingMapper(type);
                FunctionAdapter toCameraSetting = new FunctionAdapter(16, mapper);
                return new ll.l_2<>(filteredSetting, toCameraSetting);
            }
        }
        SettingLoader loader = new SettingLoader();
        FlatMapFunction loadSetting = new FlatMapFunction(5, loader);
        return new e0_2<>(filtered, loadSetting).M();
    }

    /**
     * Unlike isFeatureAvailable, this throws NotConnectedException when disconnected instead of
     * returning false.
     */
    @Override
    public final boolean isAutoFocusSupported() {
        return requireConnectionService()
                .getInfoService()
                .isFeatureSupported(Feature.AUTO_FOCUS);
    }

    /**
     * Calls requireConnectionService right away, so it throws when disconnected instead of
     * returning an error stream. Events pass CameraEventFilter, are mapped by CameraEventMapper
     * with this instance, and the results are then mapped by CameraEventResultMapper.
     */
    @Override
    public final f0_2 observeCameraEvents() {
        al.g events = requireConnectionService().observeEvents();
        EventTypePredicate eventFilter = new EventTypePredicate(3, CameraEventFilter.INSTANCE);
        al.g filteredEvents = new o_2<>(events, eventFilter);
        CameraEventMapper eventMapper = new CameraEventMapper(this);
        kl.u_2 mappedEvents = filteredEvents.o(new MappingFunction(8, eventMapper));
        FunctionAdapter resultMapper = new FunctionAdapter(10, CameraEventResultMapper.INSTANCE);
        return new f0_2<>(mappedEvents, resultMapper);
    }

    /**
     * Pairs any source with the connection states that pass DisconnectedFilter. Each call reads a
     * new state stream from the holder.
     */
    public final c1_2 bindShutterState(al.g source) {
        kl.a0_2 connectionStates = connectionHolder.observeState();
        PredicateAdapter disconnectedFilter = new PredicateAdapter(6, DisconnectedFilter.INSTANCE);
        o_2 disconnects = new o_2<>(connectionStates, disconnectedFilter);
        return new c1_2<>(source, disconnects);
    }

    /**
     * Needs both the `connected` flag and a non-null service from the holder. If either is missing
     * it throws NotConnectedException.
     */
    public final ConnectionService requireConnectionService() {
        if (connected && connectionHolder.getService() != null) {
            ConnectionService service = connectionHolder.getService();
            i_2.c(service);
            return service;
        }
        throw new NotConnectedException();
    }

    public final ControlService controlService() {
        return requireConnectionService().getControlService();
    }

    /**
     * Returns UNSUPPORTED when the self-timer feature is unavailable, which includes being
     * disconnected. Otherwise it derives the mechanism from the supported setting types.
     */
    public final u_2<SelfTimerSupport> observeSettingSupport() {
        if (!isSelfTimerSupported()) {
            return u_2.g(SelfTimerSupport.UNSUPPORTED);
        }
        u_2<List<SettingType>> settings = loadSupportedSettings();
        FlatMapFunction supportMapper = new FlatMapFunction(14, SelfTimerSupportMapper.INSTANCE);
        return new s_2<>(settings, supportMapper);
    }

    public final SettingService settingService() {
        return requireConnectionService().getSettingService();
    }

    /**
     * On a cache miss it fetches the types with getSupportedSettings(true) and stores each
     * delivered list in `supportedSettings`. On a hit it returns the cached list without touching
     * the connection. Only a cache miss needs a live connection, because settingService() throws
     * otherwise.
     */
    public final u_2<List<SettingType>> loadSupportedSettings() {
        u_2 result;
        if (supportedSettings.isEmpty()) {
            u_2 loadedSettings = settingService().getSupportedSettings(true);
            // Remembers the supported settings so they are only fetched once
            final class SupportedSettingsCache extends j_2 implements l_2 {
                public SupportedSettingsCache() {
                    super(1);
                }

                @Override
                public final Object invoke(Object o) {
                    List list = (List) o;
                    i_2.e(list, "it");
                    CameraManagerImpl.this.supportedSettings = list;
                    return dm.j_2.a;
                }
            }
            SupportedSettingsCache cache = new SupportedSettingsCache();
            ConsumerAdapter storeSettings = new ConsumerAdapter(6, cache);
            result = new ol.j_2<>(loadedSettings, storeSettings);
        } else {
            result = u_2.g(supportedSettings);
        }
        return result;
    }

    /**
     * Safe to call when disconnected: it returns false instead of throwing.
     */
    public final boolean isFeatureAvailable(Feature feature) {
        boolean z;
        if (this.connected && connectionHolder.getService() != null) {
            z = requireConnectionService()
                    .getInfoService()
                    .isFeatureSupported(feature);
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Checks the current model against five listed models. It fails instead of returning false
     * when `cameraModel` has not been set.
     */
    public final boolean isLeicaCompactModel() {
        Set<CameraModel> set = (Set) wf_2.l0(new CameraModel[]{
                CameraModel.LEICA_Q,
                CameraModel.LEICA_DLUX,
                CameraModel.LEICA_VLUX,
                CameraModel.LEICA_CLUX,
                CameraModel.LEICA_DLUX_7
        });
        CameraModel cameraModel = this.cameraModel;
        if (cameraModel != null) {
            return set.contains(cameraModel);
        }
        i_2.l("currentCameraModel");
        throw null;
    }

    /**
     * Shared by the four exposure observers. Once connected it switches to the
     * SettingChangesSource stream, binds it to disconnects, applies u(), and maps each change to
     * the value for `settingType`. Each call builds a new chain.
     */
    public final f0_2 observeSettingValues(SettingType settingType) {
        kl.l_2 connectedState = observeConnectionState();
        SettingChangesSource changesSource = new SettingChangesSource(this);
        FlatMapFunction changes = new FlatMapFunction(8, changesSource);
        r0_2 sharedChanges = bindShutterState(new p_2<>(connectedState, changes)).u();
        SettingTypeValueMapper valueMapper = new SettingTypeValueMapper(settingType);
        TransformFunction toValue = new TransformFunction(7, valueMapper);
        return new f0_2<>(sharedChanges, toValue);
    }

    /**
     * Maps holder states through ConnectionStateMapper and narrows them to
     * ConnectionState.Connected. The casts in SettingReader and SettingWriter rely on only
     * Connected values arriving here.
     */
    public final kl.l_2 observeConnectionState() {
        kl.a0_2 connectionStates = this.connectionHolder.observeState();
        MapFunction stateMapper = new MapFunction(4, ConnectionStateMapper.INSTANCE);
        f0_2 connectedStates = new e1_2<>(connectionStates, stateMapper)
                .d(ConnectionState.Connected.class);
        return new kl.l_2<>(connectedStates);
    }

    @Override
    public final void pressShutter() {
        // Does nothing when disconnected. When connected, `shutter` must be set or the call fails.
        if (connected) {
            Shutter shutterRef = this.shutter;
            if (shutterRef == null) {
                i_2.l("shutter");
                throw null;
            }
            synchronized (shutterRef.lock) {
                shutterRef.press();
            }
        }
    }

    @Override
    public final void releaseShutter() {
        // Same rules as pressShutter, and it shares the same lock, so a release waits for a press
        // that is in progress.
        if (connected) {
            Shutter shutterRef = this.shutter;
            if (shutterRef == null) {
                i_2.l("shutter");
                throw null;
            }
            synchronized (shutterRef.lock) {
                shutterRef.release();
            }
        }
    }

    @Override
    public final al.a_2 formatMediaStore() {
        // When disconnected, returns an error result instead of throwing.
        return !connected
                ? al.a_2.k(new NotConnectedException())
                : requireConnectionService()
                .getMediaService()
                .formatStore();
    }

    @Override
    public final f0_2 observeSensitivity() {
        return observeSettingValues(SettingType.SENSITIVITY);
    }

    @Override
    public final f0_2 observeAperture() {
        return observeSettingValues(SettingType.APERTURE);
    }

    @Override
    public final f0_2 observeExposureTime() {
        return observeSettingValues(SettingType.EXPOSURE_TIME);
    }

    @Override
    public final f0_2 observeExposureCompensation() {
        return observeSettingValues(SettingType.EXPOSURE_COMPENSATION);
    }

    /**
     * Flow: record whether this is a self-timer state, change the capture mode only if it differs
     * (otherwise a completion is used), then look up self-timer support and let
     * RecordingStateHandler arm or reset the timer. FinallyAction is attached to the whole chain.
     * The control service is read while the chain is built, which is safe only because `connected`
     * was checked first.
     */
    @Override
    public final al.a_2 setRecordingState(RecordingState recordingState) {
        i_2.f(recordingState, "recordingState");
        if (!connected) {
            return al.a_2.k(new NotConnectedException());
        }
        selfTimerRunning = recordingState instanceof RecordingState.SelfTimer;
        // Comparing modes first avoids a capture-mode write when the camera is already in the
        // requested mode, for example PHOTO to a SelfTimer state in PHOTO.
        al.a_2 captureModeChange = controlService().getCaptureMode() != recordingState.getCaptureMode()
                ? controlService().setCaptureMode(recordingState.getCaptureMode())
                : jl.f_2.d;
        u_2<SelfTimerSupport> support = observeSettingSupport();
        RecordingStateHandler handler = new RecordingStateHandler(recordingState, this);
        TransformFunction applyState = new TransformFunction(10, handler);
        jl.a_2 stateChange = captureModeChange.c(new m_2<>(support, applyState));
        FinallyAction finallyAction = new FinallyAction(2, this);
        return new jl.e_2(stateChange, finallyAction);
    }

    @Override
    public final c1_2 observeCaptureMode() {
        kl.l_2 connectedState = observeConnectionState();
        CaptureModeSource source = new CaptureModeSource(this);
        FunctionAdapter captureModes = new FunctionAdapter(11, source);
        return bindShutterState(new p_2<>(connectedState, captureModes));
    }

    @Override
    public final c1_2 observeShutterSpeed() {
        kl.l_2 connectedState = observeConnectionState();
        ShutterSpeedSource source = new ShutterSpeedSource(this);
        TransformFunction shutterSpeeds = new TransformFunction(5, source);
        return bindShutterState(new p_2<>(connectedState, shutterSpeeds));
    }

    /**
     * Raw results are first flattened by IsoResultMapper and then converted to values by
     * IsoValueMapper before the disconnect binding.
     */
    @Override
    public final c1_2 observeIso() {
        kl.l_2 connectedState = observeConnectionState();
        IsoSource source = new IsoSource(this);
        FunctionAdapter isoResults = new FunctionAdapter(12, source);
        p_2 results = new p_2<>(connectedState, isoResults);
        FlatMapFunction resultMapper = new FlatMapFunction(10, IsoResultMapper.INSTANCE);
        f0_2 mappedResults = new f0_2<>(results, resultMapper);
        TransformFunction valueMapper = new TransformFunction(8, IsoValueMapper.INSTANCE);
        return bindShutterState(new f0_2<>(mappedResults, valueMapper));
    }

    @Override
    public final c1_2 observeWhiteBalance() {
        kl.l_2 connectedState = observeConnectionState();
        WhiteBalanceSource source = new WhiteBalanceSource(this);
        FunctionAdapter whiteBalances = new FunctionAdapter(8, source);
        p_2 results = new p_2<>(connectedState, whiteBalances);
        FlatMapFunction mapper = new FlatMapFunction(6, WhiteBalanceMapper.INSTANCE);
        return bindShutterState(new f0_2<>(results, mapper));
    }

    @Override
    public final u_2<DigitalZoomState> observeDigitalZoom() {
        // Both the app's feature flag and the camera feature must allow digital zoom. When
        // disconnected the camera check is false, so the result is Unsupported rather than an
        // error.
        if (!(featureFlags.isDigitalZoomEnabled() && isFeatureAvailable(Feature.DIGITAL_ZOOM))) {
            return u_2.g(DigitalZoomState.Unsupported.INSTANCE);
        }
        u_2<SettingResult> setting = observeSetting(SettingType.DIGITAL_ZOOM);
        MappingFunction zoomMapper = new MappingFunction(9, DigitalZoomMapper.INSTANCE);
        return new s_2<>(setting, zoomMapper);
    }

    /**
     * Toggles live view once for each Connected state, and passes every result to
     * LiveViewStateConsumer before it reaches the caller.
     */
    @Override
    public final c1_2 setLiveViewEnabled(boolean enabled) {
        kl.l_2 connectedState = observeConnectionState();
        LiveViewToggle toggle = new LiveViewToggle(this, enabled);
        TransformFunction toggleLiveView = new TransformFunction(6, toggle);
        p_2 results = new p_2<>(connectedState, toggleLiveView);
        LiveViewStateConsumer stateConsumer = new LiveViewStateConsumer(this);
        ConsumerAdapter onNext = new ConsumerAdapter(5, stateConsumer);
        gl.a_2.h_2 emptyAction = gl.a_2.c;
        return bindShutterState(new kl.i_2<>(results, onNext, emptyAction));
    }

    @Override
    public final c1_2 observeFocusState() {
        kl.l_2 connectedState = observeConnectionState();
        FocusStateSource source = new FocusStateSource(this);
        FunctionAdapter focusEvents = new FunctionAdapter(9, source);
        al.g events = new p_2<>(connectedState, focusEvents);
        FocusStateMapper mapper = new FocusStateMapper(this);
        FlatMapFunction focusStates = new FlatMapFunction(7, mapper);
        int bufferSize = al.g.d;
        // al.g.d is used for both numeric arguments of n when the focus events are mapped by
        // FocusStateMapper.
        al.g states = events.n(focusStates, bufferSize, bufferSize);
        kl.m_2 fallback = kl.m_2.e;
        if (fallback == null) {
            throw new NullPointerException("next is null");
        }
        gl.a_2.n_2 resumeWithFallback = new gl.a_2.n_2<>(fallback);
        // The mapped focus states are wrapped with kl.m_2.e as their fallback before the
        // disconnect binding. The null check above guards that value.
        return bindShutterState(new m0_2<>(states, resumeWithFallback));
    }

    @Override
    public final c1_2 observeBatteryLevel() {
        kl.l_2 connectedState = observeConnectionState();
        BatteryEventSource source = new BatteryEventSource(this);
        FlatMapFunction batteryEvents = new FlatMapFunction(9, source);
        p_2 events = new p_2<>(connectedState, batteryEvents);
        EventTypePredicate batteryFilter = new EventTypePredicate(4, BatteryEventFilter.INSTANCE);
        o_2 filteredEvents = new o_2<>(events, batteryFilter);
        // Start with a synthetic event so the current level is read right away
        al.g allEvents = al.g.h(
                al.g.q(new Event(EventType.BATTERY_LEVEL_CHANGED, null, null)),
                filteredEvents
        );
        // Both the seeded event and the real battery events, which are filtered to the battery
        // type, go through BatteryLevelMapper with this instance.
        BatteryLevelMapper levelMapper = new BatteryLevelMapper(this);
        MappingFunction toLevel = new MappingFunction(10, levelMapper);
        return bindShutterState(new ml.c_2<>(allEvents, toLevel));
    }

    /**
     * Silently does nothing when disconnected. When connected, the disable request is started and
     * its result is not returned.
     */
    @Override
    public final void disableLiveView() {
        if (connected) {
            RxUtil.fireAndForget(controlService().disableLiveView());
        }
    }

    /**
     * Fails at once when disconnected. Otherwise it waits for a Connected state before reading, so
     * the read uses whichever service the holder has at that moment.
     */
    @Override
    public final u_2<SettingResult> observeSetting(SettingType settingType) {
        i_2.f(settingType, "settingType");
        if (!connected) {
            return u_2.f(new NotConnectedException());
        }
        kl.l_2 connectedState = observeConnectionState();
        // Reads the setting once connected and normalizes its values
        final class SettingReader extends j_2 implements l_2 {
            public SettingReader() {
                super(1);
            }

            @Override
            public final Object invoke(Object o) {
                i_2.f((ConnectionState.Connected) o, "it");
                CameraManagerImpl impl = CameraManagerImpl.this;
                u_2 setting = impl.settingService().getSetting(settingType);
                SettingResultNormalizer normalizer = new SettingResultNormalizer(impl);
                TransformFunction normalize = new TransformFunction(14, normalizer);
                return new s_2<>(setting, normalize);
            }
        }
        SettingReader reader = new SettingReader();
        FlatMapFunction readSetting = new FlatMapFunction(12, reader);
        return new ol.l_2<>(connectedState, readSetting);
    }

    /**
     * Has no `connected` check. The write only starts once a Connected state arrives.
     */
    @Override
    public final m_2 setDateTime(DateTimeData dateTime) {
        i_2.f(dateTime, "dateTime");
        kl.l_2 connectedState = observeConnectionState();
        DateTimeSetter setter = new DateTimeSetter(this, dateTime);
        FunctionAdapter setDateTime = new FunctionAdapter(14, setter);
        return new m_2<>(connectedState, setDateTime);
    }

    @Override
    public final jl.c_2 applyDefaultSettings() {
        if (!connected) {
            al.a_2.k(new NotConnectedException());
        }
        androidx.activity.h_2 action = new androidx.activity.h_2(20, this);
        return new jl.c_2(1, action);
    }

    /**
     * The value is translated for compact models, then written once connected with retries. For
     * IPPT cameras, live view is restarted afterwards when needed. The retry check and the restart
     * check both use the untranslated `settingValue`, not the translated value sent to the camera.
     */
    @Override
    public final al.a_2 setSettingValue(SettingValue settingValue, boolean restartLiveView) {
        i_2.f(settingValue, "settingValue");
        // Reads `cameraModel`, so this method fails before any write is built if the model is
        // unknown.
        boolean compactModel = isLeicaCompactModel();
        SettingValue value;
        if (compactModel) {
            // Compact models expect the alternative drive mode values
            switch (settingValue) {
                case DRIVE_MODE_SINGLE:
                    value = SettingValue.DRIVE_MODE_SINGLE_ALT;
                    break;
                case DRIVE_MODE_CONTINUOUS:
                    value = SettingValue.DRIVE_MODE_CONTINUOUS_ALT;
                    break;
                default:
                    value = settingValue;
                    break;
            }
        } else {
            value = settingValue;
        }
        ArrayList includedErrors = new ArrayList<>();
        ArrayList excludedErrors = new ArrayList<>();
        d0_2 initialDelay = al.g.q(0L);
        new s0_2<>(initialDelay);
        el.f_2 defaultAction = l9.a_2.a;
        // Retry settings: up to 10 delay items of 200 ms each, on ioScheduler. With both error
        // lists empty, RetryPredicate alone decides which failures are retried. For example, ten
        // failures in a row add about two seconds before the last error is passed on.
        Integer maxRetries = 10;
        Long delayMillis = 200L;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        d0_2 delay = al.g.q(delayMillis);
        l9.h_2 toDelay = new l9.h_2(unit);
        f0_2 delays = new f0_2<>(delay, toDelay);
        al.g delayStream = new s0_2<>(delays);
        RetryPredicate retryIf = new RetryPredicate(20, settingValue);
        b1_2 limitedDelays = delayStream.z(maxRetries.intValue());
        l9.e_2 retryCondition = new l9.e_2(retryIf, excludedErrors, includedErrors);
        l9.c_2 retryHandler = new l9.c_2(limitedDelays, ioScheduler, defaultAction, retryCondition);
        kl.l_2 connectedState = observeConnectionState();
        SettingValue targetValue = value;
        // Writes the setting once connected, retrying failed writes
        final class SettingWriter extends j_2 implements l_2 {
            public SettingWriter() {
                super(1);
            }

            @Override
            public final Object invoke(Object o) {
                i_2.f((ConnectionState.Connected) o, "it");
                SettingService service = CameraManagerImpl.this.settingService();
                SettingValue valueToSet = targetValue;
                al.a_2 write = service.setSetting(valueToSet);
                SettingErrorHandler errorHandler = new SettingErrorHandler(valueToSet);
                // SettingErrorHandler sees each failed write of the translated value before the
                // retry handler decides whether to try again.
                jl.o_2 handledWrite = write.i(new ConsumerAdapter(9, errorHandler));
                // The handled write is converted before retrying: through its own e() when it is
                // an hl.b_2, otherwise by wrapping it in jl.t_2.
                v0_2 retried = ((Object) handledWrite instanceof hl.b_2
                        ? ((hl.b_2) (Object) handledWrite).e()
                        : new jl.t_2<>(handledWrite)).t((el.i_2) retryHandler);
                return new jl.j_2<>(retried).m();
            }
        }
        SettingWriter writer = new SettingWriter();
        FlatMapFunction writeSetting = new FlatMapFunction(11, writer);
        al.a_2 settingWrite = new m_2<>(connectedState, writeSetting);
        CameraModel model = this.cameraModel;
        if (model == null) {
            i_2.l("currentCameraModel");
            throw null;
        }
        // Live view is restarted only when all three hold: IPPT protocol, a value listed in
        // restartRequiredValues, and restartLiveView true. Disable and then enable are chained
        // after the write. The control service is read while the chain is built, so this branch
        // needs a live connection at call time.
        return CameraProtocols.protocolOf(model) == Protocol.IPPT
                && LiveViewSettings.restartRequiredValues.contains(settingValue) && restartLiveView
                ? settingWrite.c(controlService().disableLiveView()).c(controlService().enableLiveView())
                : settingWrite;
    }

    @Override
    public final jl.c_2 setFocusPoint(PointFloat2d focusPoint) {
        i_2.f(focusPoint, "focusPoint");
        com.google.firebase.messaging.j_2 action = new com.google.firebase.messaging.j_2(1, this, focusPoint);
        return new jl.c_2(0, action);
    }

    @Override
    public final jl.c_2 setAutoFocusMode(AutoFocusMode mode) {
        AutoFocusModeAction action = new AutoFocusModeAction(0, this, mode);
        return new jl.c_2(0, action);
    }

    @Override
    public final boolean isSelfTimerSupported() {
        return isFeatureAvailable(Feature.SELF_TIMER);
    }

    @Override
    public final boolean isVideoRecordingSupported() {
        return isFeatureAvailable(Feature.VIDEO_RECORDING);
    }

    /**
     * The checks run in order: disconnected gives an error; a capture mode other than PHOTO
     * completes without writing; no self-timer support completes without writing. Only then is the
     * value resolved from the support type, so a call in VIDEO mode is a no-op.
     */
    @Override
    public final al.a_2 setSelfTimer(SelfTimerDuration selfTimerDuration) {
        i_2.f(selfTimerDuration, "selfTimerDuration");
        if (!connected) {
            return al.a_2.k(new NotConnectedException());
        } else if (controlService().getCaptureMode() != CaptureMode.PHOTO) {
            jl.f_2 complete = jl.f_2.d;
            i_2.e(complete, "complete()");
            return complete;
        } else if (!isSelfTimerSupported()) {
            jl.f_2 complete = jl.f_2.d;
            i_2.e(complete, "complete()");
            return complete;
        } else {
            u_2<SelfTimerSupport> support = observeSettingSupport();
            SelfTimerValueResolver resolver = new SelfTimerValueResolver(selfTimerDuration, this);
            TransformFunction applySelfTimer = new TransformFunction(12, resolver);
            return new m_2<>(support, applySelfTimer);
        }
    }

    /**
     * Returns null, rather than throwing, when disconnected or when the service or its info
     * service is missing.
     */
    @Override
    public final CameraModelDetails getCameraDetails() {
        ConnectionService service;
        InfoService infoService;
        CameraModelDetails cameraDetails = null;
        if (this.connected) {
            if (connectionHolder.getService() != null &&
                    (service = this.connectionHolder.getService()) != null &&
                    (infoService = service.getInfoService()) != null
            ) {
                cameraDetails = infoService.getCameraDetails();
            }
        }
        return cameraDetails;
    }

    /**
     * Extends IllegalStateException, so any handler that catches IllegalStateException also
     * catches this.
     */
    public static final class NotConnectedException extends IllegalStateException {
        public NotConnectedException() {
            super("Not connected to camera");
        }
    }
}
