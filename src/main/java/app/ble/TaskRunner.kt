/*
 * Packs many unrelated deferred actions into one zero-argument function object. The constructor
 * fixes an integer id and a receiver. Each invoke call branches on the id, casts the receiver to
 * the type that branch expects, and runs that action against it. Branches include stopping
 * location updates, BLE scans and capture sessions, building descriptors, classpath roots and
 * offset lists, and enqueuing or rescheduling work. Branches share no state; each touches only its
 * receiver and objects reachable from it, and any id without its own branch falls through to
 * capture-controller teardown.
 */
package app.ble

import android.app.job.JobScheduler
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import app.actions.BuilderAction
import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import app.ble.camera.QualaraDeviceCommands
import app.ble.camera.WifiController
import app.camera.dispatch.CameraActionHandler
import app.capture.CaptureController
import app.capture.session.CaptureHolder
import app.capture.session.CaptureJob
import app.coroutines.CoroutineBuilders
import app.disposal.DisposableResource
import app.camera.util.CameraExtensions
import app.camera.util.ChannelExtensions
import app.factory.DeviceFactory
import app.bluetooth.BluetoothStateManager
import app.bluetooth.CameraUuid
import app.filters.PathFilter
import app.flow.FlowSource
import obvaren.ui.ObvaRenManualSelectionFragmentArgs
import app.liveview.LiveViewPresenter
import app.location.LocationProvider
import app.locationsettings.dialog.ComposeLocationDialogFragment
import app.logging.AppLogger
import app.observable.ValueHolder
import app.params.Params
import app.paths.FilePaths
import app.reactive.DisposalHelper
import app.reactive.DisposedState
import app.resources.ClasspathResources
import app.resources.ZipArchives
import app.scan.ScanConfig
import app.scan.ScanManager
import app.schema.Descriptor
import app.schema.DescriptorBuilder
import app.schema.DescriptorImpl
import app.schema.DescriptorKind
import app.schema.internal.DescriptorHashing
import app.schema.internal.SingletonSerializer
import app.scroll.ScrollRange
import app.session.Stoppable
import app.gallery2.DownloadDialogFragment
import app.gallery2.SharingResultCallback
import app.snapshots.StateList
import app.ui.main.MediaDetailPresenter
import app.camera.util.UiStateBase
import app.util2.CameraInfoMapper
import app.util2.LogHelper
import app.util.ValueSupplier2
import app.util.WorkLimits
import app.version.ComponentFactory
import app.work.SchedulerRunner
import app.work.WorkChain
import app.work.WorkManagerCore
import app.work.jobs.JobSchedulers
import app.work.jobs.SystemJobs
import app.work.utils.WorkEnqueuer
import com.google.android.gms.location.FusedLocationProviderClient
import com.evrerex.feature.pairingpopup.PairingPopupActivity
import com.evrerex.firmwaredownload.download.FileUtils
import com.evrerex.oneleicaapp.gallery.details.camera.CameraGalleryDetailsActivity
import com.evrerex.oneleicaapp.settings.camera.obvaRen.manualSelection.ObvaRenManualSelectionFragment
import java.io.File
import java.net.URI
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.update

// The id selects which deferred action runs against the receiver.
class TaskRunner(val id: Int, val receiver: Any?) : () -> Any? {

    /**
     * The result depends on the branch: Unit for side-effect actions, otherwise the computed
     * value. If the receiver does not match the type a branch casts to, the call throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (id) {
            0 -> CoroutineBuilders.fromFlow(receiver as FlowSource)
            1 -> {
                ChannelExtensions.invokeOnClose(receiver as LiveViewPresenter, CameraActionHandler(19))
                Unit
            }
            2 -> {
                AppLogger.DEFAULT.log("Location updates stopped")
                val locationProvider = receiver as LocationProvider
                // The fused listener and the GPS listener are null-checked separately, so either
                // one, both or neither may be removed.
                val callback = locationProvider.fallbackListener
                if (callback != null) {
                    (locationProvider.networkManager.value as FusedLocationProviderClient).removeLocationUpdates(callback)
                }
                val locationListener = locationProvider.locationListener
                if (locationListener != null) {
                    (locationProvider.gpsManager.value as LocationManager).removeUpdates(locationListener)
                }
                Unit
            }
            // Returns the receiver unchanged.
            3 -> receiver
            4 -> {
                val pairingPopupActivity = receiver as PairingPopupActivity
                // The isFinishing guard keeps a repeated call from tracking the cancel event again
                // or finishing twice once the activity is closing.
                if (!pairingPopupActivity.isFinishing) {
                    val bluetoothStateManager = pairingPopupActivity.stateLazy.value as BluetoothStateManager
                    val state = bluetoothStateManager.state
                    val advertisementData = state.value.pairableCamera?.advertisementData
                    // The UUID is recorded and the analytics event is sent only when a pairable
                    // camera with advertisement data is present, but the state is cleared either
                    // way.
                    if (advertisementData != null) {
                        bluetoothStateManager.listeners.add(CameraUuid(advertisementData.uuid))
                        val map = CameraInfoMapper.toMap(CameraExtensions.toAnalyticsProperty(advertisementData.cameraModel))
                        val analyticsEvent = AnalyticsEvent("Pairing Popup cancelled", map)
                        (bluetoothStateManager.eventSink as AnalyticsManager).track(analyticsEvent)
                    }
                    // Clearing pairableCamera comes before finish, so observers of the shared
                    // state no longer see a pending camera once the popup closes.
                    state.update { it.copy(pairableCamera = null) }
                    pairingPopupActivity.finish()
                }
                Unit
            }
            5 -> {
                (receiver as ComposeLocationDialogFragment).dismiss()
                Unit
            }
            6 -> (receiver as UiStateBase).provider.get()
            7 -> ((receiver as ValueHolder).value as Number).toFloat()
            8 -> {
                val range = receiver as ScrollRange
                // True once the position has reached or passed the limit; for example, position 5
                // with limit 5 gives true and position 4 gives false.
                range.position.intValue() >= range.limit.intValue()
            }
            9 -> {
                (receiver as Stoppable).stop()
                Unit
            }
            10 -> {
                // Builds one offset per width, so the output list always has the same size as the
                // input; an empty input gives an empty list.
                val offsets = StateList<Int>()
                val widths = receiver as StateList<Int>
                // Half of the first width plus the full widths of the items in between.
                widths.forEachIndexed { index, _ ->
                    val offset = when (index) {
                        0 -> 0
                        1 -> widths[0] / 2
                        else -> widths[0] / 2 + widths.subList(1, index).sum()
                    }
                    offsets.add(offset)
                }
                offsets
            }
            11 -> {
                val mediaDetailPresenter = receiver as MediaDetailPresenter
                val analyticsTracker = mediaDetailPresenter.analyticsTracker
                val map = mediaDetailPresenter.getAnalyticsParams()
                val analyticsEvent = mediaDetailPresenter.deletionTask.createEvent(map)
                (analyticsTracker as AnalyticsManager).track(analyticsEvent)
                Unit
            }
            12 -> ValueSupplier2.supply(
                ((receiver as ObvaRenManualSelectionFragment).args.value as ObvaRenManualSelectionFragmentArgs).selection
            )
            13 -> {
                val classpathResources = receiver as ClasspathResources
                val classLoader = classpathResources.classLoader
                // Directory roots come from URLs that resolve the empty resource name, and only
                // "file" URLs are kept. Each is paired with the system file store.
                val fileRoots = classLoader.getResources("").toList().mapNotNull { url ->
                    if (url.protocol != "file") {
                        null
                    } else {
                        Pair(classpathResources.systemFileStore, FilePaths.fromFile(File(url.toURI())))
                    }
                }
                // Each jar on the classpath is found through its manifest, and non-jar URLs are
                // skipped. For "jar:file:/x/lib.jar!/META-INF/MANIFEST.MF", cutting from index 4
                // up to the last "!" gives "file:/x/lib.jar".
                val jarRoots = classLoader.getResources("META-INF/MANIFEST.MF").toList().mapNotNull { url ->
                    val urlString = url.toString()
                    if (!urlString.startsWith("jar:file:")) {
                        return@mapNotNull null
                    }
                    val separatorIndex = urlString.lastIndexOf("!")
                    if (separatorIndex == -1) {
                        return@mapNotNull null
                    }
                    // Drop the "jar:" prefix and the entry suffix to get the archive's file URI.
                    val zipPath = FilePaths.fromFile(File(URI.create(urlString.substring(4, separatorIndex))))
                    // Each jar is opened as its own archive store and paired with the shared root
                    // path, not with a path inside the jar.
                    val zipStore = ZipArchives.open(zipPath, classpathResources.systemFileStore, PathFilter(10))
                    Pair(zipStore, ClasspathResources.ROOT)
                }
                // Directory roots come first in the result, then jar roots.
                fileRoots + jarRoots
            }
            14 -> {
                val cameraGalleryDetailsActivity = receiver as CameraGalleryDetailsActivity
                // The content id stays null when there is no intent, no extras or no such key.
                var contentId: String? = null
                val intent: Intent? = cameraGalleryDetailsActivity.intent
                if (intent != null) {
                    val extras = intent.extras
                    if (extras != null) {
                        contentId = extras.getString("bundle_media_content_id")
                    }
                }
                val list = arrayOf<Any?>(
                    contentId,
                    cameraGalleryDetailsActivity.mediaSource(),
                    cameraGalleryDetailsActivity.mediaFilter()
                ).toMutableList()
                // The three values are packed in the fixed order content id, media source, media
                // filter.
                Params(2, list)
            }
            15 -> {
                // The atomic swap stores the disposed marker and returns the previous value in one
                // step, so only one caller gets the earlier resource to dispose.
                val previous = (receiver as AtomicReference<Any?>).getAndSet(DisposedState.INSTANCE) as DisposableResource?
                if (previous != null) {
                    previous.dispose()
                }
                Unit
            }
            16 -> {
                val scanManager = receiver as ScanManager
                LogHelper.log(
                    scanManager.logger,
                    "ScanManager",
                    "Stopping BLE Scan after ${ScanConfig.scanDuration}.",
                    0,
                    null,
                    12
                )
                // The subscription is disposed before both fields are cleared, so the stored
                // reference is not lost while it is still active.
                val subscription = scanManager.bleScanSubscription
                if (subscription != null) {
                    DisposalHelper.dispose(subscription)
                }
                scanManager.bleScanSubscription = null
                scanManager.scanResultSubject = null
                Unit
            }
            // Wraps the dialog fragment in a new callback with mode 0 and runs nothing yet.
            17 -> SharingResultCallback(receiver as DownloadDialogFragment, 0)
            18 -> DeviceFactory.resolve(
                (receiver as ComponentFactory).delegate as DeviceFactory,
                "RAwSrDizJNuUfhrk]IVvBV/8eoy5+3LFIJz7DxhesLczJeI7eIHuvxyhgCfJTf4cXP7GLPgOyeirzTrayMZJf7aV631I="
            )
            19 -> FileUtils.resolveDirectory(receiver as FileUtils)
            20 -> (receiver as WifiController).javaClass.simpleName
            21 -> (receiver as QualaraDeviceCommands).javaClass.simpleName
            22 -> (receiver as Array<*>).iterator()
            23 -> (receiver as List<*>).iterator()
            24 -> {
                val descriptor = receiver as DescriptorImpl
                // Computes the hash from the descriptor together with its own type parameters.
                DescriptorHashing.compute(descriptor, descriptor.typeParameters)
            }
            25 -> {
                // Builds an OBJECT descriptor named "kotlin.Unit" with no type parameters. The
                // builder action fills in the builder, and the element count is read from it
                // afterwards.
                val kind = DescriptorKind.OBJECT
                val typeParameters = arrayOf<Descriptor>()
                val serializer = receiver as SingletonSerializer
                val builderAction = BuilderAction(10, serializer)
                if ("kotlin.Unit".isBlank()) {
                    throw IllegalArgumentException("Blank serial names are prohibited")
                }
                if (kind == DescriptorKind.CLASS) {
                    throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
                }
                val builder = DescriptorBuilder("kotlin.Unit")
                builderAction.invoke(builder)
                // Size is read only after the builder action has run, so it counts every element
                // name the action added.
                val size = builder.elementNames.size
                DescriptorImpl("kotlin.Unit", kind, size, typeParameters.toList(), builder)
            }
            26 -> {
                val workChain = receiver as WorkChain
                val ids = HashSet<String>()
                ids.addAll(workChain.ids)
                val prerequisites = WorkChain.prerequisiteIds(workChain)
                // The check throws if any id of this chain also appears among its prerequisite
                // ids. For ids {a, b}: prerequisites {c} pass, while prerequisites {a} throw.
                var hasCycles = true
                val iterator = ids.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        ids.removeAll(workChain.ids)
                        hasCycles = false
                        break
                    }
                    if (prerequisites.contains(iterator.next())) {
                        break
                    }
                }
                if (hasCycles) {
                    throw IllegalStateException("WorkContinuation has cycles ($workChain)")
                }
                val workManager = workChain.workManager
                val database = workManager.database
                val configuration = workManager.configuration
                // The limit check and persistence share one transaction. endTransaction in finally
                // commits only if setTransactionSuccessful was reached, so a throwing check or
                // persist leaves nothing written.
                database.beginTransaction()
                var needsScheduling = false
                try {
                    WorkLimits.check(database, configuration, workChain)
                    needsScheduling = WorkEnqueuer.persist(workChain)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                // Scheduling runs after the transaction has ended and only when persist reported
                // that new work needs it.
                if (needsScheduling) {
                    SchedulerRunner.schedule(configuration, workManager.database, workManager.schedulers)
                }
                Unit
            }
            27 -> {
                val workManager = receiver as WorkManagerCore
                val sdkInt = Build.VERSION.SDK_INT
                val context = workManager.context
                // On API 34 and above, every job in the scheduler returned for this context is
                // cancelled first. The pending-job sweep below runs on every API level.
                if (sdkInt >= 34) {
                    JobSchedulers.forWorkManager(context).cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val pendingJobs = SystemJobs.pendingJobs(context, jobScheduler)
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    for (info in pendingJobs) {
                        SystemJobs.cancelJob(jobScheduler, info.id)
                    }
                }
                val database = workManager.database
                // Resetting the scheduled state lets the schedulers pick every work spec up again
                // after the jobs have been cancelled.
                database.workSpecDao().resetScheduledState()
                SchedulerRunner.schedule(workManager.configuration, database, workManager.schedulers)
                Unit
            }
            28 -> {
                val captureHolder = receiver as CaptureHolder
                val controller = captureHolder.controller
                // With no controller, nothing is launched.
                if (controller != null) {
                    val captureJob = CaptureJob(controller, captureHolder, null)
                    CoroutineBuilders.launch(captureHolder.scope, null, null, captureJob, 3)
                }
                Unit
            }
            else -> {
                // Reached by any id outside 0 to 28, including negative ids.
                val captureController = receiver as CaptureController
                val session = captureController.session
                if (session != null) {
                    // The session is marked cancelled before stopping. Stop and finish run only if
                    // it has not already finished, so a finished session is not stopped again.
                    session.cancelled = true
                    if (!session.finished) {
                        session.stop()
                        session.finish()
                    }
                }
                // The session is cleared whether or not one existed.
                captureController.session = null
                Unit
            }
        }
    }
}
