/*
 * Routes callback values from camera connection, gallery, geotagging and settings code to one
 * handler, chosen by an integer kind fixed at construction. Each instance carries two context
 * objects, target and owner, whose types depend on the kind. accept casts them, together with the
 * delivered value, before it logs, emits connection events, updates views, records analytics,
 * writes connection history or caches setting values. The only state that lasts between calls
 * lives in the objects passed in, such as the progress map of kind 6.
 */
package app.camera.connection

import app.analytics.events.EventDefinition
import camera.SdkDiscoveryEvents
import app.camera.gallery.GalleryView
import app.camera.model.CameraInfo
import app.camera.progress.ProgressUpdateAction
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.SettingResultType
import app.camera.util.TaskSubscriber
import app.camera.util.UiThread
import app.connections.host.ConnectionHost
import app.connections.list.CameraListViewModel
import app.camera.connection2.RecentConnectionsPresenter
import app.camera.connection2.SetVisibleAction
import app.gallery4.GalleryBaseFragment
import app.gallery4.GridBottomActionViewState
import app.gallery.presenter.GalleryPresenter
import app.geotagging.model.LocationData
import app.geotagging.model.PairedCamera
import app.geotagging.sync.SyncDelays
import app.geotagging.writer.LocationDataWriter
import app.history.ConnectionHistoryEntry
import app.history.actions.HistoryInsertAction
import app.history.calls.HistoryDaoCall
import app.log.AppLogger
import app.network.band.BandSelection
import app.network.band.BandSelector2G
import app.reactive.defaults.SubscribeDefaults
import app.reactive.emitters.EventEmitter
import app.reactive.functions.ValueConsumer
import app.reactive.tasks.ActionTask
import app.util.ConnectionEvents
import app.util2.LogHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evrerex.feature.geotagging.LocationSyncManager
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.SettingType
import java.time.Instant
import java.util.Date
import kotlin.jvm.internal.Ref

class ConnectionEventConsumer(
    private val kind: Int,
    private val target: Any?,
    private val owner: Any?,
) : ValueConsumer<Any?> {

    /**
     * Each branch casts target, owner and arg to the types it needs, so a wrong pairing throws
     * ClassCastException when the value is delivered. Any kind without its own branch, including
     * values above 11 or below 0, falls through to the settings caching in the else branch.
     */
    override fun accept(arg: Any?) {
        when (kind) {
            11 -> {
                val error = arg as Throwable
                val camera = target as PairedCamera
                AppLogger.error(error, "Location sync with the ${camera.name} has failed.")
                // A failed sync is not dropped: it is rescheduled for the same camera identifier
                // after the shared retry delay.
                val delay = SyncDelays.retryDelay
                (owner as LocationSyncManager).scheduleSync(delay, camera.identifier)
            }
            10 -> {
                val presenter = target as GalleryPresenter
                val analytics = presenter.analytics
                val event = (owner as EventDefinition).buildTrackedEvent(presenter.trackingProperties)
                analytics.logEvent(event)
            }
            9 -> {
                val state = arg as GridBottomActionViewState
                val fragment = target as GalleryBaseFragment
                val visible = state.isVisible
                // When visible, the bar gets the fragment's click listener and is bound to the
                // current selection and the state content. When hidden, the listener is cleared
                // and the view's visibility is changed. In both cases the bottom sheet state
                // follows.
                if (visible) {
                    fragment.bottomActionView().setClickListener(fragment.actionClickListener())
                    fragment.bottomActionView().bind(fragment.selectedItems(), state.content)
                } else {
                    fragment.bottomActionView().setClickListener(null)
                    fragment.bottomActionView().setVisibility(8)
                }
                // 3 expands the sheet, 4 collapses it
                val bottomSheetState = if (!visible) 4 else 3
                (owner as BottomSheetBehavior<*>).L(bottomSheetState)
            }
            // The target function receives the band selection and the 2G selector as its two
            // arguments, and the delivered value is ignored.
            8 -> (target as (Any?, Any?) -> Any?).invoke(owner as BandSelection, BandSelector2G)
            7 -> {
                val writer = target as LocationDataWriter
                LogHelper.log(
                    writer.logger,
                    writer.tag,
                    "Wrote location data last updated at ${Instant.ofEpochMilli((owner as LocationData).lastUpdated)}"
                )
            }
            6 -> {
                val event = arg as Event
                // A progress event without loading progress info or a media object id throws
                // NullPointerException here.
                val progressInfo = event.loadingProgressInfo!!
                val percent = progressInfo.percentDownloaded
                val mediaId = event.mediaObjectId!!
                val progressById = target as LinkedHashMap<String, Int>
                // The map held as target outlives this call and keeps one entry per media id. A
                // later event for the same id overwrites its earlier percentage instead of adding
                // another.
                progressById[mediaId] = percent.toInt()
                // Sums the valid percentages and divides by the number of downloads
                val downloaded = Ref.IntRef()
                downloaded.element = 0
                for (value in progressById.values) {
                    // Values outside 0..100 are left out of the sum, and the divisor is the view's
                    // download count, not the map size. Example: 50 and 100 over two downloads
                    // give 150 / 2 = 75 with integer division.
                    if (value in 0..100) downloaded.element += value
                }
                val view = owner as GalleryView
                downloaded.element = downloaded.element / view.downloads.size
                UiThread.run(view, ProgressUpdateAction(downloaded, 1))
            }
            5 -> {
                val presenter = target as RecentConnectionsPresenter
                presenter.dispatch(SetVisibleAction(true))
                presenter.connectingState.setConnecting(true)
                AppLogger.info("CameraConnection: Start connecting to ${(owner as CameraConnection).cameraInfo().name}.")
            }
            4 -> {
                // failureEvent may yield null, and then nothing is logged.
                ConnectionEvents.failureEvent(target as ConnectionState, SdkDiscoveryEvents.ConnectionCancelledOnCamera, null)
                    ?.let { (owner as ConnectionHost).analytics.logEvent(it) }
            }
            3 -> {
                val viewModel = target as CameraListViewModel
                viewModel.setConnecting(true)
                val record = owner as PairedCamera
                val name = record.name
                val model = record.device.model()
                val date = Date()
                val store = viewModel.historyStore
                val dao = store.dao
                // The history DAO call is chained before the insert. The combined task is
                // subscribed on the history store's scheduler with the default error and
                // completion handlers.
                val daoTask = ActionTask(4, HistoryDaoCall(5, dao))
                // The entry falls back to the model name when the paired camera has none, so an
                // unnamed camera of model X is stored with X as both name and model. Both trailing
                // fields stay null.
                val entry = ConnectionHistoryEntry(name ?: model.name, model.name, date, null, null)
                val insertEntry = HistoryInsertAction(3, dao, entry)
                val task = daoTask.andThen(ActionTask(4, insertEntry)).subscribeOn(store.scheduler)
                val onComplete = SubscribeDefaults.completeHandler
                TaskSubscriber.subscribe(task, SubscribeDefaults.errorHandler(), onComplete)
            }
            2 -> {
                (target as CameraListViewModel).setConnecting(true)
                AppLogger.info("CameraConnection: Start connecting to ${owner as String}")
            }
            1 -> {
                val infoNew = arg as CameraInfo
                val host = target as ConnectionManagerHolder
                // first is true only when the list holds exactly one camera: one entry logs true,
                // while none or two or more log false.
                val first = (owner as List<*>).size == 1
                val properties = buildMap<String, Any?> {
                    put("discoveredCamera", infoNew.name)
                    put("first", first)
                }
                host.analytics.logEvent(host.cameraDiscoveredEvent.buildEvent(properties))
            }
            0 -> {
                AppLogger.info("starting actual connect to camera ${target as CameraInfo}")
                (owner as EventEmitter).emit(ConnectingStarted)
            }
            else -> {
                val settings = arg as List<SettingResultType>
                val ref = target as CameraSettingsManager
                // Values are cached once: while storedValues is non-empty, later results are
                // ignored. An empty filtered result leaves it empty, so the next delivery tries
                // again.
                if (ref.storedValues.isEmpty()) {
                    val supported = owner as ArrayList<SettingType>
                    // Only supported setting types are kept, each mapped to its current value, and
                    // for a duplicated type the later entry wins. Example: results A, B, A with
                    // supported [A] store A with the second A's value.
                    settings.filter { supported.contains(it.settingType) }
                        .associate { it.settingType to it.settingResult.currentValue }
                        .also {
                            ref.storedValues = it
                            AppLogger.info("stored values:\n$it")
                        }
                }
            }
        }
    }
}
