/*
 * Implements many factory and callback interfaces in one class. What get() returns depends on the
 * kind number fixed at construction, and most other overrides return constants or fresh objects,
 * or throw. It also sets card padding from a card view's flags, builds navigation back-stack
 * entries with random ids, and maps setting values to zoom levels. It connects a Bluetooth socket
 * to the shared WeldevikPrinter.instance and suspends until a callback fires, and it compares
 * local and remote module versions. Beyond kind, the class holds no state; the socket path changes
 * the shared printer instance.
 */
package app.bridge

import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import app.adapters.DispatchHolder
import app.capture.CaptureController
import app.ble2.TaskRunnable
import app.camera.CameraControl
import app.camera.ComponentContainer
import app.camera.util.ByteUtils
import app.common.CleanerReference
import app.common.ReferenceCleaner
import app.di8.DiModule
import app.ui.compose.ComposeHost
import app.ui.compose.ModuleLoader
import app.util.AppModules
import app.weakcache.WeakValueMap
import app.sync.SessionDbTask
import ble.ConnectionState
import bluetooth.WeldevikPrinter
import bluetooth.SocketReaderThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.internal.ObjectConstructor
import app.functions.ActionProvider
import app.zoom.DigitalZoom
import app.zoom.DigitalZoomMapping
import app.navigation.NavBackStackEntry
import app.navigation.NavDestination
import app.navigation.SelectionType
import app.callback.FutureCallback
import app.connection.ConnectionHolder
import app.coroutines.CoroutineDispatchers
import app.components.ComponentFactory
import app.decoder.DecoderFactory
import app.decoder.Sink
import app.decoder.SinkImpl
import app.decoder.SourceConfig
import app.format.CameraListView
import app.format.WarningType
import app.version.VersionCheckResult
import app.options.Options
import app.queue.TaskQueue
import app.drawable.CardDrawable
import app.drawable.CardPaddingUtils
import app.views.ViewAccessor
import app.theme.ThemeProvider
import app.subtitle.SubtitleDecoder
import app.subtitle.SubtitleFactory
import app.completer.CompleterResult
import app.cache.CachedValue
import app.pool.PooledValue
import app.pool.ThreadHolder
import app.decorator.ItemDecorator
import app.compat.CharacteristicsCompat
import app.config.CameraConfig
import app.executor.DelayedExecutor
import app.executor.SerialExecutor
import app.spec.ModuleSpec
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.ceil
import net.grandcentrix.libleica.SettingValue

/**
 * kind picks the get() branch: 22 and 24 have their own results, and every other value falls
 * through to the pooled-value branch, including the 12, 23 and 28 that the secondary constructors
 * pass.
 */
class ComponentBridge(val kind: Int) : ComponentFactory, ComposeHost, ViewAccessor, DecoderFactory,
    ObjectConstructor<Any>, DiModule, ThemeProvider, SubtitleFactory, ActionProvider, ItemDecorator {
    constructor(options: Options, first: Int, second: Int) : this(12)
    constructor(spec: ModuleSpec) : this(23)

    /**
     * Building through this constructor enqueues a SessionDbTask that carries the characteristics
     * on TaskQueue, so construction alone schedules queued work; kind is still fixed at 28.
     */
    constructor(control: CameraControl, characteristics: CharacteristicsCompat, config: CameraConfig, serialExecutor: SerialExecutor, delayedExecutor: DelayedExecutor) : this(28) {
        val camera2 = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        camera2?.toInt()
        AppModules(config)
        TaskQueue.enqueue(SessionDbTask(12, characteristics))
    }

    /**
     * Copies the passed value into the drawable's cornerRadius and copies the card view's two
     * padding flags into the drawable. It then sets the delegate's padding from those same
     * settings.
     */
    fun applyCardPadding(delegate: CompleterResult, elevation: Float) {
        val background = delegate.background as CardDrawable
        val cardView: CardView = delegate.cardView
        val useCompatPadding: Boolean = cardView.getUseCompatPadding()
        val preventCornerOverlap = cardView.getPreventCornerOverlap()
        // The returns inside run leave applyCardPadding itself, because run is inline.
        run {
            // Bounds are recomputed and a redraw requested only when one of the three values
            // changed, so repeated calls with the same settings cause no invalidation.
            if (elevation != background.cornerRadius || background.compatPadding != useCompatPadding || background.preventOverlap != preventCornerOverlap) {
                background.cornerRadius = elevation
                background.compatPadding = useCompatPadding
                background.preventOverlap = preventCornerOverlap
                background.applyBounds(null)
                background.invalidateSelf()
            }
            // Without compat padding the card gets no inset at all, whatever the radius or shadow.
            if (!cardView.getUseCompatPadding()) {
                delegate.setPadding(0, 0, 0, 0)
                return
            } else {
                // This reads the same drawable that was updated above, so radius already equals
                // the passed value.
                val drawable = delegate.background as CardDrawable
                val radius = drawable.cornerRadius
                val shadowSize = drawable.shadowSize
                val preventOverlap = cardView.getPreventCornerOverlap()
                // Insets are rounded up: a horizontal inset of 4.2 becomes 5 pixels on both left
                // and right, and the vertical inset is rounded the same way for top and bottom.
                val horizontal: Int = ceil(CardPaddingUtils.horizontalInset(radius, shadowSize, preventOverlap)).toInt()
                val vertical = ceil(CardPaddingUtils.verticalInset(radius, shadowSize, preventOverlap)).toInt()
                delegate.setPadding(horizontal, vertical, horizontal, vertical)
                return
            }
        }
    }

    /**
     * True only for DISCONNECTED; a null or non-ConnectionState value throws from the cast instead
     * of returning false.
     */
    override fun test(value: Any?): Boolean {
        return value as ConnectionState == ConnectionState.DISCONNECTED
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(value: Any?): Task<*> {
        // The value must be a List; any other type throws ClassCastException before Tasks is
        // reached.
        return Tasks.d(value as List<Any?>)
    }

    companion object {
        fun createBackStackEntry(
            context: Context?,
            destination: NavDestination,
            bundle: Bundle?,
            hostLifecycleState: Lifecycle.State,
            selectionType: SelectionType?,
        ): NavBackStackEntry {
            // A fresh random UUID on every call gives each entry a distinct id, even for the same
            // destination and bundle.
            val id = UUID.randomUUID().toString()
            return NavBackStackEntry(
                context,
                destination,
                bundle,
                hostLifecycleState,
                selectionType,
                id,
                null
            )
        }

        /**
         * A null value, an ordinal missing from settingValueMap, or a mapped number outside 1 to 9
         * all fall back to DIGITAL_ZOOM_28, the same as a mapped 1; for example, a mapped 4 yields
         * DIGITAL_ZOOM_50.
         */
        fun toDigitalZoom(value: SettingValue?): DigitalZoom =
            when (value?.ordinal?.let { DigitalZoomMapping.settingValueMap.get(it) }) {
                1 -> DigitalZoom.DIGITAL_ZOOM_28
                2 -> DigitalZoom.DIGITAL_ZOOM_35
                3 -> DigitalZoom.DIGITAL_ZOOM_43
                4 -> DigitalZoom.DIGITAL_ZOOM_50
                5 -> DigitalZoom.DIGITAL_ZOOM_60
                6 -> DigitalZoom.DIGITAL_ZOOM_75
                7 -> DigitalZoom.DIGITAL_ZOOM_90
                8 -> DigitalZoom.DIGITAL_ZOOM_120
                9 -> DigitalZoom.DIGITAL_ZOOM_150
                else -> {
                    DigitalZoom.DIGITAL_ZOOM_28
                }
            }
    }

    override fun update(bytes: ByteArray?, value: Any?, digest: MessageDigest?) {
    }

    /**
     * Links a new connection holder and listener to the shared printer instance and back,
     * registers a callback holding a deferred, then suspends until that callback completes it.
     * Because the printer instance is shared, each call overwrites its connection and listener and
     * sets isActive to false.
     */
    suspend fun connectSocket(socket: BluetoothSocket): Result<CaptureController> {
        return try {
            val connectionHolder = ConnectionHolder(socket)
            val deferred = CoroutineDispatchers.createDeferred<Unit>()
            val companion = WeldevikPrinter.instance
            val listener = CameraListView(0)
            listener.primary = 1
            listener.secondary = 1
            companion.connection = connectionHolder
            companion.listener = listener
            companion.isActive = false
            connectionHolder.printer = companion
            // With no reader only the holder points at the printer; a reader of another type
            // throws here and ends as a failure result.
            val reader = connectionHolder.reader as SocketReaderThread?
            reader?.printer = companion
            companion.addCallback(DispatchHolder(11, deferred))
            // Suspends until the registered callback completes the deferred.
            deferred.await()
            Result.success(CaptureController(companion, connectionHolder))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other error, whether from the casts, the callback setup or the await, is
            // returned as a failure instead of being thrown.
            Result.failure(e)
        }
    }

    override fun get(): Any {
        // Instances made with the secondary constructors have kind 12, 23 or 28, so they always
        // take the else branch, which throws ClassCastException if the thread holder's value is
        // not a CachedValue.
        when (kind) {
            22 -> {
                val value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                ByteUtils.check(value)
                return value
            }

            24 -> return WeakValueMap()
            else -> return PooledValue(ThreadHolder.instance.get() as CachedValue)
        }
    }

    override suspend fun loadAsync(): Any {
        throw NullPointerException()
    }

    override suspend fun saveAsync(): Any {
        throw NullPointerException()
    }

    /**
     * Each call builds a new cleaner, registers one CleanerReference in its refs, and starts its
     * own thread that works on the same queue and refs. Marking the thread as a daemon keeps it
     * from holding the JVM open on exit.
     */
    override fun createComponent(container: ComponentContainer): ReferenceCleaner {
        val cleaner = ReferenceCleaner()
        val referenceQueue = cleaner.queue
        val refs = cleaner.refs
        val referenceFactory = TaskRunnable(1)
        refs.add(
            CleanerReference(
                cleaner,
                referenceQueue,
                refs,
                referenceFactory
            )
        )
        val th = Thread(
            FutureCallback(
                6,
                referenceQueue,
                refs
            ), "MlKitCleaner"
        )
        // isDaemon must be set before start(); setting it on a running thread throws.
        th.isDaemon = true
        th.start()
        return cleaner
    }

    override fun configure(config: SourceConfig?) {
    }

    override fun construct(): Any {
        // A new empty list on every call, so no two callers share an instance.
        return ArrayList<Any>()
    }

    override fun createSink(id: Int, type: Int): Sink {
        // A new SinkImpl is made for every id and type pair.
        return SinkImpl()
    }

    /**
     * No warning type is reported as supported, which matches createDecoder throwing for every
     * type.
     */
    override fun isSupported(warning: WarningType): Boolean {
        return false
    }

    override fun priority(warning: WarningType): Int {
        return 1
    }

    override fun createDecoder(warning: WarningType): SubtitleDecoder {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun release() {
    }

    override fun check(
        context: Context,
        moduleName: String,
        loader: ModuleLoader
    ): VersionCheckResult {
        // The remote query's flag is true only when no local version was found (local 0). Status 1
        // means the remote version is newer: local 3 with remote 5 gives 1, and local 0 with
        // remote 4 also gives 1 because 0 is less than 4.
        val r = VersionCheckResult()
        r.localVersion = loader.queryLocal(context, moduleName)
        r.remoteVersion = if (r.localVersion != 0)
            loader.queryRemote(context, moduleName, false)
        else loader.queryRemote(context, moduleName, true)
        // 0 when neither version is present, -1 when the local version is at least the remote one.
        r.status = if (r.localVersion == 0 && r.remoteVersion == 0) 0
        else if (r.localVersion >= r.remoteVersion) -1 else 1
        return r
    }
}
