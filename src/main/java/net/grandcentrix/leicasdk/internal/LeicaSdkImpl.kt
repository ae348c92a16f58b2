/*
 * Implements the SDK entry point on top of a native LibLeica instance. The full constructor loads
 * the native library, builds LibLeica with logging, crop and feature-flag settings, creates
 * discovery and registers the socket helper with PlatformUtils; the other constructor takes these
 * parts ready-made. Connecting runs the blocking native connect inside a Single, relaying native
 * events, stream frames and metadata through publish processors into a ConnectionServiceImpl while
 * progress callbacks drive percentages and errors. PtpUtils and ToolService wrappers are created
 * on first request and cached.
 */
package net.grandcentrix.leicasdk.internal

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

import nativeloader.NativeLibraryLoader
import io.reactivex.rxjava3.processors.PublishProcessor

import android.content.Context
import android.graphics.Bitmap
import android.net.Network

import java.nio.ByteBuffer
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit

import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.leicasdk.LeicaSdk
import net.grandcentrix.leicasdk.connection.ConnectionService
import net.grandcentrix.leicasdk.discovery.DiscoveryService
import net.grandcentrix.leicasdk.internal.connection.ConnectionServiceImpl
import net.grandcentrix.leicasdk.internal.connection.SocketUtilsImpl
import net.grandcentrix.leicasdk.internal.discovery.DiscoveryServiceImpl
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdApiChecker
import net.grandcentrix.leicasdk.internal.media.CropClientImpl
import net.grandcentrix.leicasdk.internal.tool.ToolServiceImpl
import net.grandcentrix.leicasdk.internal.util.ProgressCallbackWrapper
import net.grandcentrix.leicasdk.internal.util.PtpUtilsImpl
import net.grandcentrix.leicasdk.internal.util.renderBitmap
import net.grandcentrix.leicasdk.logging.Logger
import net.grandcentrix.leicasdk.tool.ToolService
import net.grandcentrix.leicasdk.util.PtpUtils
import net.grandcentrix.leicasdk.util.RelinkerLogger
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventListener
import net.grandcentrix.libleica.FeatureFlag
import net.grandcentrix.libleica.LibLeica
import net.grandcentrix.libleica.LiveExposureData
import net.grandcentrix.libleica.LogClient
import net.grandcentrix.libleica.LogLevel
import net.grandcentrix.libleica.PTPBLELiveExposureDataListener
import net.grandcentrix.libleica.PTPBLEPropertyChannel
import net.grandcentrix.libleica.PlatformUtils
import net.grandcentrix.libleica.ProgressCallback
import net.grandcentrix.libleica.ProgressUpdate
import net.grandcentrix.libleica.ProgressUpdateStatus
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SettingService
import net.grandcentrix.libleica.StreamListener
import net.grandcentrix.libleica.StreamMetadata

class LeicaSdkImpl : LeicaSdk {

    private val tag = "LeicaSdkImpl"

    private val mContext : Context
    private val mScheduler : Scheduler
    private val mLibLeica : LibLeica
    private var mDiscoveryService : DiscoveryService
    /**
     * Created by getPtpUtils on first use; null until then.
     */
    private var mPtpUtils: PtpUtils? = null
    private var mToolService: ToolService? = null
    /**
     * Holds the Wi-Fi network that setWifiNetwork and getWifiNetwork write and read.
     */
    private var mSocketUtils: SocketUtilsImpl

    /**
     * Takes the scheduler, library and discovery service as given and skips native loading; unlike
     * the other constructor, it does not pass its SocketUtilsImpl to PlatformUtils.
     */
    constructor(context : Context,
                scheduler : Scheduler,
                libLeica : LibLeica,
                discoveryService : DiscoveryService
    ) {
        mContext = context
        mScheduler = scheduler
        mLibLeica = libLeica
        mDiscoveryService = discoveryService
        mSocketUtils = SocketUtilsImpl(context)
    }

    constructor(context: Context,
                logger: Logger?,
                appPath : String,
                cachePath : String,
                isMediaObjectInfoBackgroundLoadingEnabled : Boolean,
                isFirmwareCheckEnabled : Boolean,
                featureFlags: HashMap<FeatureFlag, HashSet<CameraModel>>) {
        // Keeps the application context rather than the caller's, so a shorter-lived context
        // passed in is not retained.
        mContext = context.applicationContext
        mScheduler = Schedulers.io()

        // The logger is set first so the load-failure message below and native messages relayed by
        // OLSLogClient reach it; with a null logger every OLSLog call does nothing.
        OLSLog.logger = logger
        // Load or build failures are logged and rethrown as the same exception, so construction
        // fails outright.
        try {
            mLibLeica = initLibrary(context, appPath, cachePath, isMediaObjectInfoBackgroundLoadingEnabled, isFirmwareCheckEnabled, featureFlags)
        }catch (ex: RuntimeException){
            ex.printStackTrace()
            OLSLog.e(tag, "Cannot load native library!")
            throw ex
        }

        mDiscoveryService = DiscoveryServiceImpl(mContext, mLibLeica, NsdApiChecker())
        mSocketUtils = SocketUtilsImpl(mContext)
        // Hands the helper to PlatformUtils; its wifiNetwork field is what setWifiNetwork later
        // changes.
        PlatformUtils.setSocketUtils(mSocketUtils)
    }

    /**
     * Runs in two phases: loading the native library, where an UnsatisfiedLinkError becomes a
     * RuntimeException, then building LibLeica, where a null builder, a null build result or a
     * NullPointerException all become a RuntimeException.
     */
    private fun initLibrary(
        context: Context,
        appPath: String,
        cachePath: String,
        isMediaObjectInfoBackgroundLoadingEnabled: Boolean,
        isFirmwareCheckEnabled: Boolean,
        featureFlags: HashMap<FeatureFlag, HashSet<CameraModel>>
    ) : LibLeica {
        try {
            // Load the native library.
            val relinkerLogger = RelinkerLogger()
            val nativeLibraryLoader = NativeLibraryLoader(8)
            nativeLibraryLoader.logger = relinkerLogger
            nativeLibraryLoader.loadLibrary(context)
        } catch (err: UnsatisfiedLinkError) {
            throw(RuntimeException("Cannot load native library", err))
        }

        // Build the LibLeica instance
        try {
            // Each step is a safe call, so a null from createBuilder or any setter leaves the
            // chain null, the optional calls below do nothing, and the null check then throws.
            val libLeicaBuilder = LibLeica.createBuilder(appPath, cachePath)
                ?.setLogClient(OLSLogClient())
                ?.setCropClient(CropClientImpl())
                ?.setFeatureFlags(featureFlags)

            if (!isMediaObjectInfoBackgroundLoadingEnabled) {
                libLeicaBuilder?.disableMediaObjectInfoBackgroundLoading()
            }

            if (!isFirmwareCheckEnabled) {
                libLeicaBuilder?.disableFirmwareCheck()
            }

            if (libLeicaBuilder == null) {
                throw(RuntimeException("Can't build libLeica instance"))
            }

            return libLeicaBuilder.build() ?: throw(RuntimeException("Can't build libLeica instance"))
        } catch (err : NullPointerException) {
            throw(RuntimeException("Error occurred while building libLeica instance", err))
        }
    }

    /**
     * Maps native log levels onto OLSLog; FATAL has no level of its own and is logged as an error,
     * and TRACE goes to verbose.
     */
    class OLSLogClient() : LogClient() {
        override fun log(level: LogLevel, tag: String, message: String) {
            when(level) {
                LogLevel.TRACE -> OLSLog.v(tag, message)
                LogLevel.DEBUG -> OLSLog.d(tag, message)
                LogLevel.INFO -> OLSLog.i(tag, message)
                LogLevel.WARN -> OLSLog.w(tag, message)
                LogLevel.ERROR -> OLSLog.e(tag, message)
                LogLevel.FATAL -> OLSLog.e(tag, message)
            }
        }
    }

    /**
     * Runs the blocking connect on whatever thread subscribes, since no scheduler is applied here.
     * If the progress callback already signalled an error, RxJava marks the emitter disposed, so
     * the success or null-result error below is skipped; a null service with no earlier error
     * becomes UNKNOWN_ERROR.
     */
    override fun connectCamera(cameraInfo: CameraInfo,
                               deviceName: String,
                               lightweight: Boolean,
                               progressClosure: (Float) -> Unit) : Single<ConnectionService> = Single.create {
        OLSLog.d(tag, "Subscription started for connectCamera: " + cameraInfo)
        val connectionService = blockingConnect(cameraInfo, deviceName, lightweight,
            ProgressCallbackWrapper { progressUpdate ->
                onConnectProgress(it, progressUpdate, progressClosure)
            }
        )
        if (!it.isDisposed) {
            if (connectionService != null) {
                it.onSuccess(connectionService)
            }
            else {
                it.onError(LeicaException(ResultCode.UNKNOWN_ERROR, "Connection failed without error"))
            }
        }
    }

    /**
     * The three processors exist before connect so the native listeners can push from the first
     * callback, and the same processors back the returned ConnectionServiceImpl. PublishProcessors
     * do not replay, so items emitted before anyone subscribes are dropped. Returns null when
     * native connect yields no service.
     */
    private fun blockingConnect(cameraInfo: CameraInfo,
                           deviceName: String,
                           lightweight: Boolean,
                           progressCallback : ProgressCallback
    ) : ConnectionService? {

        val eventPublisher = PublishProcessor.create<Event>()
        val streamImagePublisher = PublishProcessor.create<Bitmap>()
        val streamMetadataPublisher = PublishProcessor.create<StreamMetadata>()
        val native_connectionService = mLibLeica.connect(cameraInfo, deviceName,
            object: EventListener() {
                override fun onEvent(event: Event) {
                    eventPublisher.onNext(event)
                }
            },
            object: StreamListener() {
                override fun onStreamData(imageData: ByteBuffer, metadata: StreamMetadata?)
                {
                    // Each frame is rendered to a Bitmap on the native callback thread; metadata
                    // is forwarded only when present.
                    streamImagePublisher.onNext(imageData.renderBitmap())
                    metadata?.apply { streamMetadataPublisher.onNext(metadata) }
                }
            },
            null,
            lightweight,
            progressCallback)

        return if (native_connectionService != null) {
            ConnectionServiceImpl(native_connectionService, eventPublisher, streamImagePublisher, streamMetadataPublisher)
        } else null
    }

    /**
     * Forwards the percent, when present, as a Float, so 42 reaches the closure as 42.0. An ERROR
     * status fails the Single with the update's code and message, falling back to UNKNOWN_ERROR
     * for a null code; SUCCESS only logs, since connectCamera emits the service after
     * blockingConnect returns. Nothing happens once the subscriber has disposed.
     */
    private fun onConnectProgress(single: SingleEmitter<ConnectionService>, progressUpdate: ProgressUpdate, progressClosure: (Float) -> Unit) {
        if (!single.isDisposed) {
            progressUpdate.percent?.let {
                progressClosure.invoke(it.toFloat())
            }
            if (progressUpdate.status == ProgressUpdateStatus.ERROR) {
                //Connection failed
                val error = Result(progressUpdate.code ?: ResultCode.UNKNOWN_ERROR,
                    null,
                    progressUpdate.message
                )
                OLSLog.d(tag, "Connection failed: ${error.code} ${error.message}")
                single.onError(LeicaException(error))
            }
            else if (progressUpdate.status == ProgressUpdateStatus.SUCCESS) {
                OLSLog.d(tag, "Connection Success")

            }

        }
    }

    // Polls the native debug status every 250 ms and emits only changed values.
    override fun observeDebugStatus() =
        Flowable.interval(0, 250, TimeUnit.MILLISECONDS, mScheduler)
            .flatMap {
                // The first tick fires at once, so a subscriber gets the current status without
                // waiting 250 ms; each tick reads the native status synchronously on mScheduler.
                Flowable.just(mLibLeica.getDebugStatus())
            }
            .distinctUntilChanged()
            .subscribeOn(mScheduler)


    /**
     * A listener wrapping the handler is built only when a handler is given; otherwise null is
     * passed to the native call.
     */
    override fun makePTPBLESettingService(cameraDetails: CameraModelDetails,
                                          channel: PTPBLEPropertyChannel,
                                          liveExposureHandler: ((LiveExposureData) -> Unit)?): Single<SettingService> {
        val liveExposureListener =
            liveExposureHandler?.let {
                object : PTPBLELiveExposureDataListener() {
                    override fun onChanged(data: LiveExposureData) {
                        liveExposureHandler.invoke(data)
                    }
                }
            }
        // The native call starts only on subscription; its future's completion callback delivers
        // the value, and any Throwable raised by get() becomes onError.
        return Single.create {
            mLibLeica.makePTPBLESettingService(cameraDetails, channel, liveExposureListener)
                .then { future ->
                    try {
                        it.onSuccess(future.get())
                    } catch (e: Throwable) {
                        it.onError(e)
                    }
                }
        }
    }

    override fun discoverCameras() = mDiscoveryService.discoverCameras()

    /**
     * The first call wraps the native PtpUtils and caches it; later calls return the cache. If the
     * native object is null, nothing is cached, so the next call asks again and throws again.
     */
    override fun getPtpUtils(): PtpUtils {
        if (mPtpUtils == null) {
            val nativePtpUtils : net.grandcentrix.libleica.PtpUtils? = mLibLeica.getPtpUtils()
            if (nativePtpUtils != null) {
                mPtpUtils = PtpUtilsImpl(nativePtpUtils)
            } else {
                throw(RuntimeException("Native PtpUtils not found!"))
            }
        }
        return mPtpUtils as PtpUtils
    }

    override val versionNumber: String
        get() = mLibLeica.getVersion()

    /**
     * Same caching as getPtpUtils: wrapped once, and a null native service throws without caching.
     */
    override fun getToolService(): ToolService {
        if (mToolService == null) {
            val nativeToolService = mLibLeica.getToolService()
            if (nativeToolService != null) {
                mToolService = ToolServiceImpl(nativeToolService)
            } else {
                throw(RuntimeException("Native ToolService not found!"))
            }
        }
        return mToolService as ToolService
    }

    /**
     * Passing null makes later bindSocketToWifi calls skip binding and log a warning.
     */
    override fun setWifiNetwork(network: Network?) {
        OLSLog.d(tag, "using network " + network)
        mSocketUtils.wifiNetwork = network
    }

    override fun getWifiNetwork(): Network? {
        return mSocketUtils.wifiNetwork
    }
}
