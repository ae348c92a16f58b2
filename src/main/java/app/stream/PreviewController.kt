/*
 * Acts as a multi-role holder whose five untyped fields mean different things depending on which
 * constructor built the instance, so each method works only on an instance built by its matching
 * constructor, and the casts fail otherwise. In the camera role it tracks camera state, keeps a
 * preview stream state in live data, and builds or cancels a future chain as the camera opens and
 * closes. Other roles forward events to a session keyed by handle, keep an identity pair behind a
 * read-write lock and notify listeners, set up zoom state, or lazily create and cache media source
 * factories by content type.
 */
package app.stream

import app.camera.characteristics.CharacteristicsSource
import app.camera.connection.CameraListView
import app.camera.control.CameraManagerRef
import app.camera.control.ZoomControl
import app.camera.control.ZoomListener
import app.camera.core.CameraDevice
import app.camera.core.CameraState
import app.camera.core.CaptureListener
import app.camera.zoom.PrecisionZoomControl
import app.camera.zoomrange.ZoomRange
import app.camera.zoomstate.ZoomState
import app.common2.DataSourceProvider
import app.compat.CompatHandler
import app.config.ConfigHolder
import app.events.EventListener
import app.events.model.Event
import app.executor.Dispatcher
import app.exposure.ExposureTracker
import app.format.FiletypeOption
import app.futures.FutureTransforms
import app.futures.ListenableFuture
import app.futures.StreamListener
import app.identity.listener.ListenerEntry
import app.identity.model.Identity
import app.identity.storage.IdentityStorage
import app.log.Logger
import app.media.MediaSourceFactory
import app.media.extractor.ImageSource
import app.media.factory.MediaSourceCreator
import app.media.factory.MediaSourceFactoryClass
import app.media.options.ImageQualityOption
import app.media.reflect.ClassBasedFactory
import app.ops.ExposureOperator
import app.preview.PreviewState
import app.preview.StateCallback
import app.preview.StateHolder
import app.settings.ComposerSetters
import app.sink.StreamSink
import app.util2.FutureAdapter
import app.util2.MainExecutors
import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.util.Range
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import observer.ObserverRegistry
import observer.ObserverTargets

class PreviewController : EventListener, CaptureListener {
    /**
     * Set by every constructor: to the camera device, config, file type option, identity storage,
     * camera manager, application or image source, depending on the role.
     */
    @JvmField
    val host: Any?

    @JvmField
    var cache: Any? = null

    @JvmField
    var identity: Any? = null

    @JvmField
    var listeners: Any? = null

    @JvmField
    var lock: Any? = null

    /**
     * In the camera role it is true while a chain is built and not yet torn down; in the identity
     * role it turns true after the first load; the media role sets it true at construction.
     */
    @JvmField
    var started = false

    constructor(
        cameraDevice: CameraDevice,
        liveData: MutableLiveData<PreviewState>,
        stateHolder: StateHolder
    ) {
        started = false
        host = cameraDevice
        cache = liveData
        lock = stateHolder
        // The initial state is stored under the monitor that updateStreamState also takes, so
        // later comparisons start from this seed.
        synchronized(this) {
            identity = liveData.d() as PreviewState
        }
    }

    override fun onStateChanged(cameraState: Any?) {
        when (cameraState as CameraState?) {
            CameraState.OPENING, CameraState.OPEN, CameraState.PENDING_OPEN -> {
                // The flag keeps a second opening state, such as OPEN after OPENING, from building
                // another chain while one is live.
                if (!started) {
                    updateStreamState(PreviewState.IDLE)
                    // This list goes to both the first stage and the final sink, so both work on
                    // the same collection.
                    val callbacks = ArrayList<Any?>()
                    val camera = host as CameraDevice
                    val chain = ListenableFuture.from(
                        FutureAdapter.getFuture(
                            CameraListView(
                                this,
                                camera,
                                callbacks,
                                3
                            )
                        )
                    )
                    val transformed = FutureTransforms.transform(
                        chain,
                        StateCallback(this),
                        MainExecutors.directExecutor()
                    )
                    val future = FutureTransforms.transform(
                        transformed,
                        ExposureOperator(14, StateCallback(this)),
                        MainExecutors.directExecutor()
                    )
                    // Keeping the outermost future lets a close or an error cancel the whole chain
                    // later.
                    this.listeners = future
                    future.addListener(
                        StreamListener(
                            0,
                            future,
                            StreamSink(
                                this,
                                callbacks,
                                camera,
                                4
                            )
                        ), MainExecutors.directExecutor()
                    )
                    started = true
                }
            }
            CameraState.CLOSING, CameraState.CLOSED, CameraState.RELEASING, CameraState.RELEASED -> {
                // Every closing state reports IDLE, and updateStreamState drops repeats, so
                // CLOSING followed by CLOSED publishes once.
                updateStreamState(PreviewState.IDLE)
                if (started) {
                    started = false
                    val future = listeners as ListenableFuture?
                    if (future != null) {
                        // cancel(false) does not interrupt a running stage; clearing the field
                        // together with the flag lets the next opening state build a fresh chain.
                        future.cancel(false)
                        listeners = null
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * An error cancels any pending chain and reports IDLE but leaves started as it is; only a
     * closing state clears the flag.
     */
    override fun onError(cameraError: Throwable) {
        val future = listeners as ListenableFuture?
        if (future != null) {
            future.cancel(false)
            listeners = null
        }
        updateStreamState(PreviewState.IDLE)
    }

    fun updateStreamState(previewState: PreviewState) {
        synchronized(this) {
            // Equal states return inside the lock, so IDLE followed by IDLE is logged and
            // published once; the publish itself happens outside the lock.
            if ((identity as PreviewState) == previewState) {
                return
            }
            identity = previewState
        }
        Logger.debug("StreamStateObserver", "Update Preview stream state to $previewState")
        (cache as MutableLiveData<PreviewState>).k(previewState)
    }

    /**
     * In this role, listeners holds the context and cache holds the handle that keys the context's
     * sessions map.
     */
    constructor(context: CameraContext, config: ConfigHolder, cameraHandle: CameraHandle) {
        this.listeners = context
        this.identity = null
        this.lock = null
        this.started = false
        this.host = config
        this.cache = cameraHandle
    }

    /**
     * When the map has no session for the handle, the event is dropped without error.
     */
    fun forwardEvent(event: Event) {
        ((this.listeners as CameraContext).sessions[this.cache as CameraHandle] as PrintSession?)?.handleEvent(event)
    }

    /**
     * The event is not handled here; it is posted to the context's handler wrapped in a
     * StreamListener of kind 1.
     */
    override fun onEvent(event: Event) {
        (this.listeners as CameraContext).handler.post(StreamListener(1, this, event, false))
    }

    /**
     * In the settings role, cache and identity hold setters built from the two values, and
     * listeners holds an exposure tracker for the same int.
     */
    constructor(intValue: Int, floatValue: Float, option: FiletypeOption) {
        this.host = option
        this.cache = ComposerSetters.intSetting(intValue)
        this.identity = ComposerSetters.floatSetting(floatValue)
        this.listeners = ExposureTracker(intValue)
    }

    constructor(identityStorage: IdentityStorage) {
        this.host = identityStorage
        // A fair read-write lock guards identity, and the separate lock object guards the listener
        // set.
        this.cache = ReentrantReadWriteLock(true)
        this.identity = Identity(null, null)
        this.lock = Any()
        this.listeners = LinkedHashSet<ListenerEntry>()
        // The stored identity is applied with update type 1 and compared against the empty
        // Identity(null, null); type 1 marks the load done and skips writing back to storage.
        updateIdentity(identityStorage.loadIdentity(), 1)
    }

    constructor(cameraManager: CameraManagerRef, characteristics: CharacteristicsSource, dispatcher: Dispatcher) {
        started = false
        listeners = ZoomListener(this)
        host = cameraManager
        var range: Range<*>? = null
        // The zoom ratio range key is read only from API 30 on; below that, range stays null and
        // the compat control is used.
        if (Build.VERSION.SDK_INT >= 30) {
            range = try {
                characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) as Range<*>?
            } catch (e: AssertionError) {
                Logger.logThrowable("ZoomControl", "AssertionError, fail to get camera characteristic.", e)
                null
            }
        }
        // Without a zoom ratio range the compat implementation is used.
        val zoomControl: ZoomControl =
            if (range != null) PrecisionZoomControl(characteristics) else CompatHandler(29, characteristics)
        lock = zoomControl
        // ZoomRange takes the maximum first and the minimum second.
        val zoomRange = ZoomRange(zoomControl.getMaxZoom(), zoomControl.getMinZoom())
        cache = zoomRange
        // The ratio is reset before the snapshot, so the initial ZoomState reflects the reset
        // values.
        zoomRange.resetZoomRatio()
        identity = MutableLiveData(
            ZoomState(
                zoomRange.getZoomRatio(),
                zoomRange.getMaxZoomRatio(),
                zoomRange.getMinZoomRatio(),
                zoomRange.getLinearZoom()
            )
        )
        // The capture-result listener is registered last, after every zoom field it may read has
        // been set.
        cameraManager.addCaptureResultListener(listeners as ZoomListener)
    }

    /**
     * In the application role, identity and lock hold the two observer targets, and the other
     * untyped fields stay unset.
     */
    constructor(application: Application) {
        this.host = application
        // Reading the registry makes sure it is initialized.
        val registry = ObserverRegistry.DEFAULT
        this.identity = ObserverTargets.PRIMARY
        this.lock = ObserverTargets.SECONDARY
    }

    constructor(inputBufferInfoQueue: ImageSource, metadataExtractor: ImageQualityOption) {
        this.host = inputBufferInfoQueue
        this.listeners = metadataExtractor
        // Factories are built lazily and kept per content type.
        this.cache = HashMap<Int, MediaSourceFactory>()
        this.identity = HashMap<Any?, Any?>()
        this.started = true
    }

    fun currentIdentity(): Identity {
        // Readers share the read lock, so they never see identity mid-swap by updateIdentity.
        return (cache as ReentrantReadWriteLock).read {
            identity as Identity
        }
    }

    fun updateIdentity(identity: Identity, updateType: Int) {
        // The previous value is taken under the same write lock, so the change checks compare
        // against the value being replaced.
        val previous = (cache as ReentrantReadWriteLock).write {
            val old = this.identity as Identity
            this.identity = identity
            if (updateType == 1) {
                started = true
            }
            old
        }
        // When the new identity equals the old one, nothing is stored and no listener is called.
        if (identity != previous) {
            // The listener set is copied under the lock and called outside it, so a callback can
            // add or remove entries without disturbing this loop.
            val entries = synchronized(lock!!) {
                (listeners as LinkedHashSet<ListenerEntry>).toSet()
            }
            // The constructor applies type 1 right after loading from storage; only other types
            // write changed ids back. For example, going from (A, B) to (A, C) with type 2 stores
            // only C as the secondary id.
            if (updateType != 1) {
                if (identity.primaryId != previous.primaryId) {
                    (host as IdentityStorage).storePrimaryId(identity.primaryId)
                }
                if (identity.secondaryId != previous.secondaryId) {
                    (host as IdentityStorage).storeSecondaryId(identity.secondaryId)
                }
            }
            // Each listener is told only about the ids that changed; with type 2 in the example
            // above, that is onSecondaryIdChanged(C).
            for (entry in entries) {
                if (identity.primaryId != previous.primaryId) {
                    entry.sink.onPrimaryIdChanged(identity.primaryId)
                }
                if (identity.secondaryId != previous.secondaryId) {
                    entry.sink.onSecondaryIdChanged(identity.secondaryId)
                }
                // An initial load (update type 1) pushes both ids again.
                if (updateType == 1) {
                    val sink = entry.sink
                    sink.onPrimaryIdChanged(identity.primaryId)
                    sink.onSecondaryIdChanged(identity.secondaryId)
                }
            }
        }
    }

    fun getMediaSourceFactory(contentType: Int): MediaSourceFactory {
        val factories = cache as HashMap<Int, MediaSourceFactory>
        // A cached factory is returned without any class loading.
        factories[contentType]?.let { return it }
        val rs = this.lock as DataSourceProvider
        // Types 0 to 2 load the DASH, SmoothStreaming and HLS factory classes by name, 3 loads the
        // RTSP one, and 4 builds a factory around this controller; for 3 and 4 the int handed to
        // the factory differs from the content type. If Class.forName cannot find a class, it
        // throws, and nothing is cached.
        val factory: MediaSourceFactory = when (contentType) {
            0 -> MediaSourceCreator(
                0, Class.forName("androidx.media3.exoplayer.dash.DashMediaSource\$Factory")
                    .asSubclass(MediaSourceFactoryClass::class.java), rs
            )
            1 -> MediaSourceCreator(
                1, Class.forName("androidx.media3.exoplayer.smoothstreaming.SsMediaSource\$Factory")
                    .asSubclass(MediaSourceFactoryClass::class.java), rs
            )
            2 -> MediaSourceCreator(
                2, Class.forName("androidx.media3.exoplayer.hls.HlsMediaSource\$Factory").asSubclass(
                    MediaSourceFactoryClass::class.java
                ), rs
            )
            3 -> ClassBasedFactory(
                4, Class.forName("androidx.media3.exoplayer.rtsp.RtspMediaSource\$Factory").asSubclass(
                    MediaSourceFactoryClass::class.java
                )
            )
            4 -> MediaSourceCreator(
                3, this, rs
            )
            else -> throw IllegalArgumentException("Unrecognized contentType: $contentType")
        }
        // Because the factory is cached here, getMediaSourceFactory(2) loads the HLS class only on
        // its first call and returns the same object afterwards, while an unknown type such as 7
        // throws before reaching this line.
        factories[contentType] = factory
        return factory
    }
}
