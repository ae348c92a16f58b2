/*
 * Runs one of many small callbacks, picked by an integer index, using a captured object for the
 * context each branch needs. Reducer branches take an immutable state and return a changed copy.
 * Predicate branches return a Boolean. Effect branches cast a view interface to its concrete
 * activity or fragment to open screens, dialogs or settings, or log errors and release resources,
 * and return Unit. The secondary constructor wraps a zero-argument function so it fits where a
 * one-argument callback is expected.
 */
package app.camera.dispatch

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.addcamera.AddCameraPresenter
import app.addcamera.AddCameraView
import app.addcamera.CameraListAdapter
import app.addcamera.steps.StepFlow
import app.addcamera.steps.WifiStepPresenter
import app.addcamera.views.BluetoothAction
import app.addcamera.views.CodeScannerView
import app.addcamera.views.StepClickListener
import app.camera.zoom.ZoomState
import app.common.cameraSpecOf
import app.common.deliverToView
import app.common.settingsIntent
import app.common.subscribeSafely
import app.connection.ConnectionPresenter
import app.dialog.DialogButtonListener
import app.disclosure.DisclosureMessage
import app.discovery.DiscoveryResult
import app.discovery.camera.DiscoveredCamera
import app.discovery.names.DeviceNameCollector
import app.firmware.FirmwareFragment
import app.firmware.FirmwareInfoPresenter
import app.firmware.FirmwareView
import app.firmware.dialog.ConfirmationDialog
import app.firmware.report.FirmwareUpdateReport
import app.firmware.tasks.ReportTask
import app.keepalive.CameraKeepAlive
import app.liveview.LiveViewScreen
import app.liveview.LiveViewState
import app.liveview.controls.ControlsModel
import app.liveview.zoom.ZoomModel
import app.logging.AppLogger
import app.rx.ActionCompletable
import app.rx.AppSchedulers
import app.scaffold.ScaffoldView
import app.selection.SelectionGroup
import app.selection.SelectionItem
import app.selection.SelectionState
import app.settings.list.SettingEntry
import app.settings.list.SettingKey
import app.ui.paging.PageContent
import app.util.defaultErrorHandler
import app.util.emptyCompletion
import app.util.openUri
import app.util.startActivitySafely
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.feature.pairingpopup.PairingPopupActivity
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import kotlin.jvm.internal.Ref
import net.grandcentrix.libleica.DebugStatus

// Groups several one-argument callbacks that capture a single object; idx selects which one runs.
class CameraBoundAction(@JvmField val idx: Int, @JvmField val dispatcher: Any?) : (Any?) -> Any? {

    /**
     * Stores the zero-argument function under index 18, whose branch calls it, so the constructor
     * and that branch must keep the same index if indices are renumbered.
     */
    constructor(action: () -> Any?) : this(18, action)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Each branch casts both p1 and dispatcher to the types it expects, so an index paired
        // with the wrong captured object or argument throws ClassCastException when called, not
        // when constructed.
        return when (idx) {
            // Shows the captured step as an overlay with its visibility flag set to true;
            // DefaultValueDeclarer id 0 keeps the step and clears the flag.
            0 -> {
                val state = p1 as ScreenState
                state.copy(overlay = StepOverlay(dispatcher as ScreenStep, true))
            }

            // Sends the slider position to the view model as an event instead of changing any
            // state here.
            1 -> {
                val value = p1 as Float
                val event = SliderMoved(value)
                (dispatcher as LooksViewModel).onEvent(event)
                Unit
            }

            // Enters the storage-full details mode and stores the captured storage info with it;
            // DefaultValueDeclarer id 2 undoes both.
            2 -> {
                val state = p1 as ScreenState
                state.copy(detailsMode = DetailsMode.StorageFull, storageInfo = dispatcher as StorageInfo)
            }

            // Copies the zoom state's current values onto the layer each time this block runs: one
            // scale for both axes, the offset as translation and the rotation about Z.
            3 -> {
                val layer = p1 as GraphicsLayerScope
                val zoomState = dispatcher as ZoomState
                val scale = zoomState.scale.value
                layer.scaleX = scale
                layer.scaleY = scale
                val offset = zoomState.offset.value
                val x = offset.x
                val y = offset.y
                layer.translationX = x
                layer.translationY = y
                layer.rotationZ = zoomState.rotation.value
                Unit
            }

            // Keeps the stored value between 0 and 100, for example 130.5 becomes 100 and -2
            // becomes 0 before it is written.
            4 -> {
                val clamped = (p1 as Float).coerceIn(0.0f, 100.0f)
                (dispatcher as MutableFloatState).floatValue = clamped
                Unit
            }

            // Passes only the camera's device to the adapter's click callback, not the whole
            // discovered camera.
            5 -> {
                val camera = p1 as DiscoveredCamera
                (dispatcher as CameraListAdapter).onCameraClick.invoke(camera.device)
                Unit
            }

            // The dialog cannot be cancelled, so the user must press a button to leave it. Both
            // buttons report to the same DialogAction, with 0 for the positive button and 1 for
            // the negative one.
            6 -> {
                val view = p1 as AddCameraView
                val activity = view as AddCameraActivity
                val message = dispatcher as DisclosureMessage
                val callback = DialogAction(9, activity, message)
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(2132018010)
                builder.setMessage(message.text)
                builder.setCancelable(false)
                builder.setPositiveButton(2132018008, DialogButtonListener(callback, 0))
                    .setNegativeButton(2132018009, DialogButtonListener(callback, 1))
                    .create().show()
                Unit
            }

            // Ignores p1 and gives the presenter DefaultValueDeclarer id 7 to deliver to its view;
            // that id finishes the add-camera activity after its transition.
            7 -> {
                val presenter = dispatcher as AddCameraPresenter
                deliverToView(presenter, DefaultValueDeclarer(7))
                Unit
            }

            // Reports the local name of each result in list order. Results without a name are
            // skipped, an empty list reports nothing, and a repeated name is reported each time it
            // appears.
            8 -> {
                val results = p1 as List<DiscoveryResult>
                for (result in results) {
                    val name = result.advertisement.localName()
                    if (name != null) {
                        (dispatcher as DeviceNameCollector).onName.invoke(name)
                    }
                }
                Unit
            }

            // Ignores p1 and refreshes the captured live view screen through its concrete
            // activity.
            9 -> {
                val screen = dispatcher as LiveViewScreen
                (screen as LiveViewActivity).refresh()
                Unit
            }

            // Replaces only the controls model and leaves zoom and all other fields as they were.
            10 -> {
                val state = p1 as LiveViewState
                state.copy(controls = dispatcher as ControlsModel)
            }

            // Replaces only the zoom model and leaves the controls and all other fields unchanged.
            11 -> {
                val state = p1 as LiveViewState
                state.copy(zoom = dispatcher as ZoomModel)
            }

            // Reads the Bluetooth action from the shared reference when the callback runs, not
            // when it is created, so the last value assigned to the reference decides between a
            // permission request and opening settings.
            12 -> {
                val view = p1 as AddCameraView
                when ((dispatcher as Ref.ObjectRef<*>).element as BluetoothAction) {
                    BluetoothAction.RequestPermissions -> {
                        val activity = view as AddCameraActivity
                        activity.requestPermissions(
                            arrayOf("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"),
                            1585
                        )
                    }

                    BluetoothAction.OpenSettings -> {
                        val activity = view as AddCameraActivity
                        startActivitySafely(activity, settingsIntent(activity), null)
                    }
                }
                Unit
            }

            // Pushes the argument onto the step flow's event stream without checking its type.
            13 -> {
                (dispatcher as StepFlow).stepEvents.push(p1)
                Unit
            }

            // Opens the system Wi-Fi settings first and only then tells the presenter that
            // settings were opened.
            14 -> {
                val view = p1 as AddCameraView
                startActivitySafely(view as AddCameraActivity, Intent("android.settings.WIFI_SETTINGS"), null)
                (dispatcher as WifiStepPresenter).onSettingsOpened()
                Unit
            }

            15 -> {
                val view = p1 as View
                (dispatcher as StepClickListener).onClick(view)
                Unit
            }

            // The scanner's callback is optional; when none is set, the scanned string is dropped.
            16 -> {
                val raw = p1 as String
                val handler = (dispatcher as CodeScannerView).onCodeScanned
                handler?.invoke(raw)
                Unit
            }

            // True only for the entry whose key equals the captured key.
            17 -> {
                val entry = p1 as SettingEntry
                entry.key == dispatcher as SettingKey
            }

            // Ignores p1 and returns whatever the wrapped function returns.
            18 -> (dispatcher as () -> Any?).invoke()

            // Every keep-alive error is logged, but only a missing-characteristic error stops the
            // keep-alive. The subscription is disposed and the field is cleared so no stale
            // subscription remains. Any other error leaves the subscription running.
            19 -> {
                val error = p1 as Throwable
                AppLogger.warn("Failed to keep camera awake with error = $error")
                if (error is BleCharacteristicNotFoundException) {
                    val keeper = dispatcher as CameraKeepAlive
                    val subscription = keeper.keepAliveSubscription
                    subscription?.dispose()
                    keeper.keepAliveSubscription = null
                }
                Unit
            }

            // Returns the captured page content's item at the given position.
            20 -> {
                val index = p1 as Int
                (dispatcher as PageContent).itemAt(index)
            }

            // Opens the add-camera screen with the advertised camera preselected and the pairing
            // popup recorded as the source. It starts from the navigator's context, then finishes
            // the popup so it does not stay behind the new screen.
            21 -> {
                val data = p1 as AdvertisementData
                val activity = dispatcher as PairingPopupActivity
                val navigator = activity.navigator.value
                val from = LocationFrom.PairingPopup
                val context = navigator.context
                val intent = Intent(context, AddCameraActivity::class.java).setFlags(805306368)
                    .putExtra("PRESELECTED_CAMERA_TO_PAIR", data)
                    .putExtra("SOURCE_LOCATION_FROM", from as Parcelable)
                context.startActivity(intent)
                activity.finish()
                Unit
            }

            // Logs the failed connection and finishes the presenter's view if one is attached.
            22 -> {
                val error = p1 as Throwable
                AppLogger.warn("Could not get connection! - $error")
                val view = (dispatcher as ConnectionPresenter).view
                view?.finish()
                Unit
            }

            // The triple holds success, firmware key and current version, in that order; on
            // failure only the log line runs. On success the key must exist in the repository, or
            // the lookup throws. A report from the current version to the found version is sent on
            // the background scheduler, with errors going to the default handler. The key is then
            // removed from the pending updates before the list is refreshed, so the refresh no
            // longer shows it as pending.
            23 -> {
                val result = p1 as Triple<Boolean, String, String>
                AppLogger.info("Firmware update result: $result")
                val presenter = (dispatcher as FirmwareFragment).presenterHolder.presenter
                if (result.first) {
                    val tracker = presenter.updateTracker
                    val firmwareKey = result.second
                    val firmware = tracker.repository.find(firmwareKey)!!
                    val version = firmware.firmware.version
                    val currentVersion = result.third
                    val analytics = tracker.analytics
                    val report = FirmwareUpdateReport(firmwareKey, currentVersion, version)
                    val client = analytics.client
                    val task = ReportTask(6, client, report)
                    val completable = ActionCompletable(4, task).scheduleOn(AppSchedulers.background)
                    subscribeSafely(completable, defaultErrorHandler(), emptyCompletion)
                    presenter.pendingUpdates.remove(firmwareKey)
                    presenter.refreshList()
                }
                Unit
            }

            // Opens the support link for the presenter's camera only while the fragment has a
            // context; a detached fragment does nothing.
            24 -> {
                val view = p1 as FirmwareView
                val urlRes = cameraSpecOf((dispatcher as FirmwareInfoPresenter).camera).links.supportUrlRes
                val fragment = view as FirmwareFragment
                val context = fragment.context
                if (context != null) {
                    val uri = Uri.parse(fragment.getString(urlRes))
                    openUri(context, uri)
                }
                Unit
            }

            // Passes the dialog's item and the checked result to the optional listener, then
            // dismisses the dialog even when no listener is set.
            25 -> {
                val checked = p1 as Boolean
                val dialog = dispatcher as ConfirmationDialog
                val listener = dialog.onResult
                listener?.invoke(dialog.item, checked)
                dialog.dismiss()
                Unit
            }

            // True only when the view equals the captured radio button.
            26 -> {
                val view = p1 as View
                view == dispatcher as RadioButton
            }

            // Sets the selection to the result of withItem for the captured item and keeps the
            // rest of the state.
            27 -> {
                val state = p1 as SelectionState
                state.copy(selected = state.withItem(dispatcher as SelectionItem))
            }

            // Same as index 27, but uses withGroup with the captured group.
            28 -> {
                val state = p1 as SelectionState
                state.copy(selected = state.withGroup(dispatcher as SelectionGroup))
            }

            else -> {
                // Any index outside 0 to 28 lands here and treats p1 as a debug status, showing
                // its queue load in the scaffold activity's text field.
                val status = p1 as DebugStatus
                val queueLoad = status.queueLoad
                val view = dispatcher as ScaffoldView
                val activity = view as ScaffoldActivity
                activity.binding.queueLoadText.text = queueLoad
                Unit
            }
        }
    }
}
