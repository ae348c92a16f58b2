/*
 * Packs several unrelated callbacks into one () -> Any? class. The private constructor stores a
 * kind and four untyped slots, and invoke casts the slots back to the types that kind expects.
 * Kind 0 dismisses a bottom sheet, 1 finishes thumbnail-loading analytics, 2 stops a media content
 * observer and 3 starts or stops Bluetooth discovery. Any other kind moves WorkManager work to the
 * foreground and notifies its foreground service. The secondary constructors fill the slots in an
 * order that differs from their parameter order, so read the slot meanings from invoke.
 */
package app.camera.format

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import androidx.compose.material3.SheetState
import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.impl.Processor
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.impl.model.generationalId
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.newWakeLock
import analytics4.AnalyticsEvent
import app.bluetooth.discovery.DiscoveryTimeoutAction
import app.bluetooth4.BluetoothConnector
import app.bluetooth4.DeviceFilterSettings
import app.tracking.ProcessTracker
import app.tracking.stats.CameraViewModelW
import app.util2.cameraProperties
import java.io.Serializable
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import net.grandcentrix.libleica.FileFormat
import timber.log.Timber

// Runs one of several unrelated actions, selected by kind
class SwitchedAction private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : () -> Any? {
    /**
     * General form, with kind given last; the slots must match what invoke casts for that kind, or
     * a ClassCastException follows.
     */
    constructor(first: Any?, second: Serializable?, third: Any?, fourth: Any?, kind: Int) : this(
        kind,
        first,
        second,
        third,
        fourth
    )

    /**
     * Kind 3: connector goes to first, isEnabled to second, filterSettings to third and channel to
     * fourth.
     */
    constructor(
        isEnabled: () -> Boolean,
        connector: BluetoothConnector,
        filterSettings: DeviceFilterSettings,
        channel: SendChannel<*>,
    ) : this(
        3,
        connector,
        isEnabled,
        filterSettings,
        channel
    )

    /**
     * Kind 0: sheetState goes to first, canHide to second, onHidden to third and scope to fourth,
     * so scope is not in the slot its parameter position suggests.
     */
    constructor(
        sheetState: SheetState,
        canHide: () -> Boolean,
        scope: CoroutineScope,
        onHidden: () -> Unit,
    ) : this(
        0,
        sheetState,
        canHide,
        onHidden,
        scope
    )

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val sheetState = first as SheetState
                // A visible sheet is hidden asynchronously in scope only if canHide returns true,
                // while an already hidden sheet calls onHidden at once instead.
                if (sheetState.isVisible) {
                    if ((second as () -> Boolean)()) {
                        (fourth as CoroutineScope).launch { StorageRefreshLambda(sheetState)() }
                    }
                } else {
                    (third as () -> Unit)()
                }
                return Unit
            }

            1 -> {
                Timber.i("Thumbnail Loading Speed Tracking completed.")
                val loadedResult = first as Ref.ObjectRef<Boolean?>
                // Derives the allLoadedFromCamera flag. A ref holding true gives false, and a null
                // ref with a count above 0 (say 5) gives true. A ref holding false, or a null ref
                // with a count of 0, gives null and leaves the stored flag untouched.
                val allLoaded: Boolean? = if (loadedResult.element == true) {
                    false
                } else if ((second as Ref.IntRef).element > 0 && loadedResult.element == null) {
                    true
                } else {
                    null
                }

                val stats = fourth as CameraViewModelW
                if (allLoaded != null) {
                    stats.allLoadedFromCamera = allLoaded
                }
                val firstThumbLoadTime: Double? = stats.firstThumbLoadTime
                val trackedThumbsLoadTime: Double? = stats.trackedThumbsLoadTime
                val trackedThumbsCount: Int? = stats.trackedThumbsCount
                val initialThumbsLoadTime: Double? = stats.initialThumbsLoadTime
                val initialThumbsCount: Int? = stats.initialThumbsCount
                val allLoadedFromCamera: Boolean? = stats.allLoadedFromCamera
                val thumbSize: FileFormat? = stats.thumbSize
                val tracking = third as ProcessTracker
                // No event is sent until a first thumbnail time exists; each optional pair of
                // metrics is added only when both of its values are present.
                if (firstThumbLoadTime != null) {
                    Timber.i("Sending data to analytics")
                    val linkedCameraModel: MutableMap<String, Any> = cameraProperties(stats.camera).toMutableMap()
                    linkedCameraModel["timeBetweenConnectAndFirstThumbLoad"] = firstThumbLoadTime
                    if (initialThumbsCount != null && initialThumbsLoadTime != null) {
                        linkedCameraModel["initialScreenThumbsCount"] = initialThumbsCount
                        linkedCameraModel["timeBetweenConnectAndInitialThumbsLoad"] = initialThumbsLoadTime
                    }
                    if (trackedThumbsLoadTime != null && trackedThumbsCount != null) {
                        linkedCameraModel["timeBetweenConnectAndThumbsToTrackLoad"] = trackedThumbsLoadTime
                        linkedCameraModel["thumbsToTrackCount"] = trackedThumbsCount
                    }
                    if (allLoadedFromCamera != null) {
                        linkedCameraModel["allLoadedFromCamera"] = allLoadedFromCamera
                    }
                    if (thumbSize != null) {
                        // Any FileFormat other than SMALL, MEDIUM or LARGE is reported as UNKNOWN.
                        val sizeString: String = when (thumbSize) {
                            FileFormat.SMALL -> {
                                "small"
                            }

                            FileFormat.MEDIUM -> {
                                "medium"
                            }

                            FileFormat.LARGE -> {
                                "large"
                            }

                            else -> {
                                "UNKNOWN"
                            }
                        }
                        linkedCameraModel["thumbSize"] = sizeString
                    }
                    val event = AnalyticsEvent(
                        "Camera Grid Thumbnail loading",
                        linkedCameraModel
                    )
                    tracking.analytics.logEvent(event)
                }
                // Both observers are disposed and set to null whether or not an event was sent,
                // and null observers are skipped by the ?. calls.
                tracking.observerA?.dispose()
                tracking.observerA = null
                tracking.observerB?.dispose()
                tracking.observerB = null
                return Unit
            }

            2 -> {
                // first is used only in this log message; when the job ref holds null, only the
                // observer is unregistered.
                Timber.d("Stop observing media in \"$first\"")
                (second as Ref.ObjectRef<Job?>).element?.cancel(null)
                (third as ContentResolver).unregisterContentObserver(fourth as ContentObserver)
                return Unit
            }

            3 -> {
                // isEnabled is read on each call, so the same action starts or stops discovery
                // depending on the value at that moment.
                val enabled = (second as () -> Boolean)()
                val connector = first as BluetoothConnector
                if (enabled) {
                    connector.bluetoothAdapter.startDiscovery()
                    val camera = (third as DeviceFilterSettings).camera
                    // Without a filtered camera, discovery runs with no timeout. Otherwise a
                    // timeout keyed by the camera name is scheduled, so a timeoutSeconds of 30
                    // becomes a 30-second Duration.
                    if (camera != null) {
                        val connectionManager = connector.connectionManager
                        val timeout = camera.timeoutSeconds()
                        val name = camera.name
                        val duration = timeout.toDuration(DurationUnit.SECONDS)
                        val action = DiscoveryTimeoutAction(connectionManager, camera, timeout, 0)
                        connectionManager.timeouts.schedule(name, duration, action)
                    }
                } else {
                    // Stopping also closes the channel with no cause, so its receivers finish
                    // normally after draining it.
                    connector.stopDiscovery()
                    (fourth as SendChannel<*>).close(null)
                }
                return Unit
            }

            else -> {
                // Every kind other than 0 to 3 lands here, and the slots must hold the updater,
                // the work id, the ForegroundInfo and the Context in that order.
                val updater = first as WorkForegroundUpdater
                val id = second as UUID
                val foregroundInfo = third as ForegroundInfo
                val context = fourth as Context
                val workSpecId = id.toString()
                val workSpec = updater.workSpecDao.getWorkSpec(workSpecId)
                // Promotion is refused once the work spec is gone or finished, as the thrown
                // message requires setForegroundAsync to complete before the worker returns its
                // Result.
                if (workSpec == null || workSpec.state.isFinished) {
                    throw IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                }
                val processor = updater.foregroundProcessor
                // The enqueued and foreground maps and the wake lock change only under the
                // processor lock, so a work spec moves between the maps in one step.
                synchronized(processor.lock) {
                    Logger.get().info(Processor.TAG, "Moving WorkSpec ($workSpecId) to the foreground")
                    val wrapper = processor.enqueuedWorkMap.remove(workSpecId)
                    // Work missing from the enqueued map is neither moved nor started here, but
                    // the notify intent below is still sent.
                    if (wrapper != null) {
                        // The wake lock is created and acquired only when the field is empty, then
                        // reused for later foreground work while it stays set.
                        if (processor.foregroundLock == null) {
                            val wakeLock = newWakeLock(processor.appContext, "ProcessorForegroundLck")
                            processor.foregroundLock = wakeLock
                            wakeLock.acquire()
                        }
                        processor.foregroundWorkMap[workSpecId] = wrapper
                        val startForegroundService: Intent = SystemForegroundDispatcher.createStartForegroundIntent(
                            processor.appContext,
                            wrapper.workSpec.generationalId(),
                            foregroundInfo
                        )
                        processor.appContext.startForegroundService(startForegroundService)
                    }
                }

                // After the lock is released, the foreground service is told to show this work's
                // notification, which it identifies by work spec id and generation.
                val generationalId = workSpec.generationalId()
                val intent = Intent(context, SystemForegroundService::class.java)
                intent.action = "ACTION_NOTIFY"
                intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.notificationId)
                intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.foregroundServiceType)
                intent.putExtra("KEY_NOTIFICATION", foregroundInfo.notification)
                intent.putExtra("KEY_WORKSPEC_ID", generationalId.workSpecId)
                intent.putExtra("KEY_GENERATION", generationalId.generation)
                context.startService(intent)
                // This branch returns null, while every other kind returns Unit.
                return null
            }
        }
    }
}
