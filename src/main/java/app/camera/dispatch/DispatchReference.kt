/*
 * A single function object whose integer kind chooses which of many view-model, presenter or focus
 * handlers runs when it is invoked with one argument. The bound receiver and the argument are cast
 * to the types that branch expects. Most branches return Unit, but kinds 5 and 20 return an
 * analytics event and kinds 10 and 11 return an M0.o_2 value. Kind 14 builds new instances with
 * kinds 16 and 17 and attaches them to a dialog, so a callback from that dialog is routed back
 * through this class to the same presenter.
 */
package app.camera.dispatch

import analytics4.AnalyticsEvent
import analytics.AnalyticsProperty
import analytics.AnalyticsTracker
import android.graphics.Rect
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import buttons.ButtonConfig
import buttons.ButtonType
import camera.CameraModel
import com.evrerex.connection.bluetooth.BluetoothConnectionError
import com.evrerex.connection.sdk.SdkConnectionError
import common.emit
import connection.CameraConnection
import app.gallery.ExpansionState
import app.gallery.Marker
import credentials.CodeReducer
import camera.metadata.ContentCredentialsViewModel
import camera.metadata.SetSigningCoroutine
import app.state.mapper.CameraDaoCallable
import dialogs.CameraConnectionDialog
import dialogs.DateTimeSyncDialog
import errors.ErrorLogger
import app.util2.CameraInfoMapper
import events.NikonEventFactory
import app.exposure.ExposureSeekData
import kotlin.jvm.internal.FunctionReference
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import lens.DetectedLens
import lens.DetectedLensSelection
import app.lens.LensMode
import app.lens.LensSelectMode
import lens.LensSelection
import lens.ManualLens
import lens.ManualLensSelection
import lensmode.ObvaRenModeViewModel
import lens.WriteLensModeCoroutine
import obvaren.ui.ObvaRenManualSelectionViewModel
import obvaren.ui.SetObvaRenModeCoroutine
import app.liveview.CollapseMenuCoroutine
import app.liveview.LiveViewPresenter
import app.liveview.LiveViewViewModel
import app.liveview.ZoomInOpticalCoroutine
import app.liveview.ZoomOpticalStopCoroutine
import app.liveview.ZoomOutOpticalCoroutine
import looks.CameraLook
import mapping.AnalyticsMappers
import app.ui.main.MediaDetailPresenter
import recent.AskLocationPermission
import app.camera.connection2.ConnectionTarget
import app.camera.connection2.DeliverToViewAction
import app.camera.connection2.NotConnectedState
import app.camera.connection2.PairedCamera
import recent.PresenterFunctionReference
import app.camera.connection2.RecentConnectionsFragment
import app.camera.connection2.RecentConnectionsPresenter
import recent.RecentConnectionsView
import app.camera.connection2.ShowAppUpdateDialog
import app.camera.connection2.ShowEnableBluetooth
import recent.ShowEnableLocation
import recent.ShowGoToSystemSettings
import reducers.ToggleReducer
import app.ui.actions.SelectedItemHolder
import selection.SelectionCoroutine
import app.ui.actions.SelectionItem
import app.ui.actions.SelectionLambda
import selection.SelectionPresenter
import feature.whatsnew.WhatsNewViewModel

/**
 * The first six constructor arguments are passed unchanged to FunctionReference. Only kind decides
 * which branch runs in invoke, so the receiver and the argument must have the types that branch
 * casts to, or invoke fails with a cast exception.
 */
class DispatchReference(
    arity: Int,
    receiver: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int // selects which referenced function runs in invoke
) : FunctionReference(arity, receiver, ownerClass, name, signature, flags), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> { // ConnectionViewModel: handle an event in a coroutine
                val event = p1 as ConnectionEvent
                val vm = receiver as ConnectionViewModel
                // launch returns at once, so the caller gets Unit before the event has been
                // handled, and the coroutine stops when the view model's scope is cancelled.
                vm.viewModelScope.launch(block = ConnectionEventCoroutine(vm, event, null))
            }
            1 -> {
                (receiver as ConnectionViewModel).handleState(p1 as ConnectionState)
            }
            2 -> {
                val cam = p1 as CameraLook
                val vm = receiver as ConnectionViewModel
                // The look currently held in state is read when the click happens and is passed
                // together with the picked look.
                vm.startTransfer(cam, vm.state.value.look)
            }
            3 -> {
                (receiver as LiveViewViewModel).updateState(p1 as ExpansionState)
            }
            4 -> { // optical zoom start/stop
                val marker = p1 as Marker
                val vm = receiver as LiveViewViewModel
                // Start launches the zoom-in coroutine and Repeat launches the zoom-out coroutine.
                // Both cancel any pending collapse, so the menu stays open while zooming.
                when (marker) {
                    Marker.Start -> {
                        vm.sendOpticalZoomRange(true)
                        vm.collapseJob?.cancel()
                        vm.zoomJob = vm.viewModelScope.launch(block = ZoomInOpticalCoroutine(vm, null))
                    }
                    Marker.Repeat -> {
                        vm.sendOpticalZoomRange(true)
                        vm.collapseJob?.cancel()
                        vm.zoomJob = vm.viewModelScope.launch(block = ZoomOutOpticalCoroutine(vm, null))
                    }
                    // The zoom job is cancelled before the stop coroutine is launched. Any earlier
                    // collapse job is cancelled before a new one is stored in the same field, so
                    // only the latest collapse timer stays active.
                    Marker.Stop, Marker.End -> {
                        vm.sendOpticalZoomRange(false)
                        vm.zoomJob?.cancel("Stopped zooming")
                        vm.viewModelScope.launch(block = ZoomOpticalStopCoroutine(vm, null))
                        vm.collapseJob?.cancel()
                        vm.collapseJob = vm.viewModelScope.launch(block = CollapseMenuCoroutine(vm, null))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            5 -> {
                val model = p1 as CameraModel
                receiver as NikonEventFactory
                // Only the model determines the event, and the receiver is cast only to check its
                // type.
                return AnalyticsEvent("Touch Focus set", AnalyticsMappers.cameraProperties(model))
            }
            // Four kinds share one handler, and a null argument is passed on as it is.
            6, 7, 8, 9 -> {
                (receiver as LiveViewPresenter).onExposureTypeClicked(p1 as ExposureSeekData?)
            }
            10 -> { // focus entering the interop view
                val dir = (p1 as M0.b_2).a
                val node = receiver as E1.p_2
                val view = E1.l.c(node)
                // When the view neither is focused nor contains focus, M0.d_2.D is called with the
                // view, the converted direction and a rect from E1.l.b. The branch returns
                // M0.o_2.b if that call succeeds and M0.o_2.c if it does not. A view that already
                // holds focus returns M0.o_2.b straight away.
                return if (!view.isFocused && !view.hasFocus()) {
                    val focusOwner = (f1.f_2.u(node) as g1.u_2).focusOwner
                    val hostView = f1.f_2.u(node) as View
                    if (M0.d_2.D(view, M0.d_2.I(dir), E1.l.b(focusOwner, hostView, view))) {
                        M0.o_2.b
                    } else M0.o_2.c
                } else {
                    M0.o_2.b
                }
            }
            11 -> { // focus leaving the interop view
                val dir = (p1 as M0.b_2).a
                val node = receiver as E1.p_2
                val view = E1.l.c(node)
                // When the view holds no focus, there is nothing to move out of it, so the branch
                // returns M0.o_2.b without touching focus.
                if (!view.hasFocus()) return M0.o_2.b
                val focusOwner = (f1.f_2.u(node) as g1.u_2).focusOwner
                val hostView = f1.f_2.u(node) as View
                // A view that is not a ViewGroup has no children to search, so focus goes straight
                // to the host view. If the host refuses focus, error throws IllegalStateException.
                if (view !is ViewGroup) {
                    return if (hostView.requestFocus()) M0.o_2.b
                    else error("host view did not take focus")
                }

                val focusRect: Rect = E1.l.b(focusOwner, hostView, view)
                // When M0.d_2.I gives null, View.FOCUS_DOWN is used, so FocusFinder always gets a
                // valid direction constant.
                val direction: Int = M0.d_2.I(dir) ?: View.FOCUS_DOWN
                val ff = FocusFinder.getInstance()
                val focused: View? = node.q

                // When node.q is non-null, the search starts from that view. Otherwise it starts
                // from the computed rect. Both searches run inside the host view.
                val found: View? = if (focused != null) {
                    ff.findNextFocus(hostView as ViewGroup, focused, direction)
                } else {
                    ff.findNextFocusFromRect(hostView as ViewGroup, focusRect, direction)
                }

                // A found view is used only when E1.l.a(view, found) holds, and the branch then
                // returns M0.o_2.c. If no view is found, or the check fails, focus falls back to
                // the host view as in the non-ViewGroup case.
                if (found != null && E1.l.a(view, found)) {
                    found.requestFocus(direction, focusRect)
                    return M0.o_2.c
                } else {
                    return if (hostView.requestFocus()) M0.o_2.b
                    else error("host view did not take focus")
                }
            }
            12 -> {
                (receiver as RecentConnectionsPresenter).onConnectionClicked(p1 as ConnectionTarget)
            }
            13 -> { // camera item clicked
                val target = p1 as ConnectionTarget
                val vm = receiver as RecentConnectionsPresenter
                val paired = target as? PairedCamera
                val state = paired?.state as? NotConnectedState
                val error = state?.errorMessage?.error
                // The checks run in order and the first match wins. Only a PairedCamera whose
                // state is a NotConnectedState with an error reaches the error branches. Any other
                // kind of target does nothing, because both paired and error are null.
                when {
                    error is SdkConnectionError.FirmwareTooOldException ->
                        vm.emit(ViewCommand(24, paired))
                    error is SdkConnectionError.FirmwareTooNewException ->
                        vm.emit(ShowAppUpdateDialog)
                    error is BluetoothConnectionError.BluetoothIsOffException ->
                        vm.emit(ShowEnableBluetooth)
                    // The scan exception branch is taken before paired != null. For example, a
                    // reason of 2 emits nothing and also skips connecting.
                    error is BluetoothConnectionError.BluetoothScanException -> {
                        when (error.reason) {
                            1 -> vm.emit(ShowEnableLocation)
                            3 -> vm.emit(ShowGoToSystemSettings)
                            4 -> vm.emit(AskLocationPermission)
                        }
                    }
                    // The connection is registered for analytics and then connected, passing
                    // false. The !! throws NullPointerException if no connection matches the
                    // camera id.
                    paired != null -> {
                        val c = vm.findConnectionById(paired.cameraId)!!
                        val meta = c.meta()
                        val property = AnalyticsProperty("connected-camera", AnalyticsMappers.connectedCameraProperties(meta))
                        (vm.analytics as AnalyticsTracker).register(property)
                        vm.connect(c, false)
                    }
                }
            }
            14 -> { // camera info clicked
                val t = p1 as ConnectionTarget
                val vm = receiver as RecentConnectionsPresenter
                if (t is PairedCamera) {
                    val c = vm.findConnectionById(t.cameraId)!!
                    val fr = vm.requireView() as RecentConnectionsFragment
                    val dialog = CameraConnectionDialog(c)
                    val presenter = fr.presenterHolder.presenter
                    // These callbacks are new instances of this class with kinds 16 and 17, bound
                    // to the fragment's presenter. The name and signature strings are only
                    // reference metadata, and kind alone selects the branch.
                    dialog.onRemoveCameraClick = DispatchReference(
                        1, presenter, RecentConnectionsPresenter::class.java, "onRemoveCameraClicked",
                        "onRemoveCameraClicked(Lcom/evrerex/oneleicaapp/connection/CameraConnection;)V", 0,
                        16
                    )
                    dialog.onDateTimeSyncClick = DispatchReference(
                        1, presenter, RecentConnectionsPresenter::class.java, "onDateTimeSyncClicked",
                        "onDateTimeSyncClicked(Lcom/evrerex/oneleicaapp/connection/CameraConnection;)V", 0,
                        17
                    )
                    // The dialog is stored on the fragment before z is called, so kind 16 can
                    // later reach it through cameraConnectionDialog. The analytics event is
                    // tracked only after z has been called.
                    fr.cameraConnectionDialog = dialog
                    dialog.z(fr.childFragmentManager, "CAMERA_CONNECTION_DIALOG")
                    val meta = c.meta()
                    val event = AnalyticsEvent("Camera Menu opened", AnalyticsMappers.connectedCameraProperties(meta))
                    (vm.analytics as AnalyticsTracker).track(event)
                }
            }
            15 -> { // firmware update clicked
                val t = p1 as ConnectionTarget
                val vm = receiver as RecentConnectionsPresenter
                vh.d_2.a.m("Firmware update button clicked")
                if (t is PairedCamera) {
                    @Suppress("UNCHECKED_CAST")
                    val c = (vm.connections as List<CameraConnection>).first { it.id() == t.cameraId }
                    vm.emit(DeliverToViewAction(c, 3))
                } else error("Cannot launch firmware update for unknown")
            }
            16 -> { // onRemoveCameraClicked
                val c = p1 as CameraConnection
                val vm = receiver as RecentConnectionsPresenter
                val repository = vm.cameraRepository
                val entity = c.entity()
                val dao = repository.dao
                // The DAO callable is built over the connection's entity with the tag 1. Id.c_2
                // wraps it with m(repository.scheduler), and the result goes to U6.j3_2.e together
                // with ErrorLogger(24) and a PresenterCallback that holds the presenter and this
                // connection.
                val removal = CameraDaoCallable(dao, entity, 1)
                val disposable = U6.j3_2.e(
                    Id.c_2(4, removal).m(repository.scheduler),
                    ErrorLogger(24),
                    PresenterCallback(10, vm, c)
                )
                // The disposable from U6.j3_2.e is passed with vm.disposables to U6.i3_2.c.
                U6.i3_2.c(vm.disposables, disposable)
                val fr = vm.requireView() as RecentConnectionsFragment
                // t() is called on each dialog the fragment still holds. The safe calls skip any
                // dialog that was never opened.
                fr.cameraConnectionDialog?.t()
                fr.dateTimeSyncDialog?.t()
            }
            17 -> { // onDateTimeSyncClicked
                val c = p1 as CameraConnection
                val vm = receiver as RecentConnectionsPresenter
                val view = vm.view as RecentConnectionsView?
                if (view != null) {
                    val fr = view as RecentConnectionsFragment
                    val dialog = DateTimeSyncDialog(c)
                    // This callback is a two-argument reference to onDateTimeSyncValueChanged on
                    // the fragment's presenter, so a change made in the dialog goes back to that
                    // presenter.
                    dialog.onDateTimeSyncChange = PresenterFunctionReference(
                        2, fr.presenterHolder.presenter, RecentConnectionsPresenter::class.java, "onDateTimeSyncValueChanged",
                        "onDateTimeSyncValueChanged(Lcom/evrerex/oneleicaapp/connection/CameraConnection;Z)V",
                        0, 0
                    )
                    // Storing the dialog on the fragment lets kind 16 call t() on it when the
                    // camera is removed.
                    fr.dateTimeSyncDialog = dialog
                    dialog.z(fr.childFragmentManager, "DATE_AND_TIME_SYNC_DIALOG")
                }
            }
            18 -> { // what's new page selected
                val index = (p1 as Number).toInt()
                val vm = receiver as WhatsNewViewModel
                // The isTracked flag makes the last-page event fire at most once for each view
                // model. For example, with three pages, index 2 is the last index, so it is
                // tracked on the first visit only.
                if (index == vm.state.value.pages.lastIndex && !vm.isTracked) {
                    vm.isTracked = true
                    val event = AnalyticsEvent("Viewed What's New Last Screen", emptyMap())
                    (vm.analyticsTracker as AnalyticsTracker).track(event)
                }
                // An index outside the page list throws IndexOutOfBoundsException. With an empty
                // list the last index is -1, so no event is tracked and this lookup throws.
                val currentPage = vm.state.value.pages[index]
                // string resource ids of the button texts
                val nextButtonConfig = if (index == vm.state.value.pages.lastIndex) {
                    ButtonConfig(2132019037, ButtonType.Finish, 1)
                } else {
                    ButtonConfig(2132017956, ButtonType.Next, 1)
                }
                vm.setState(PageUpdate(20, currentPage, nextButtonConfig))
            }
            19 -> {
                (receiver as Pf.g0_2).l(p1 as Throwable?)
            }
            20 -> {
                // This works like kind 5, but the model may be null and it is passed on as it is.
                val model = p1 as CameraModel?
                receiver as CameraInfoMapper
                return AnalyticsEvent("Opened Camera Settings", AnalyticsMappers.cameraProperties(model))
            }
            21 -> { // signing toggled
                val b = p1 as Boolean
                val vm = receiver as ContentCredentialsViewModel
                // The state is updated before the persisting coroutine starts on the IO
                // dispatcher, so the toggle shows up before the write has finished.
                vm.setState(ToggleReducer(b, 6))
                vm.viewModelScope.launch(vm.dispatchers.io, block = SetSigningCoroutine(vm, b, null))
            }
            22 -> {
                val code = p1 as String
                val vm = receiver as ContentCredentialsViewModel
                // Equal codes are skipped so that an unchanged value does not push a new state.
                // The first code uses reducer tag 1 and the second uses tag 0.
                if (code != vm.state.value.credentials.firstCode) {
                    vm.setState(CodeReducer(code, 1))
                }
            }
            23 -> {
                val code = p1 as String
                val vm = receiver as ContentCredentialsViewModel
                if (code != vm.state.value.credentials.secondCode) {
                    vm.setState(CodeReducer(code, 0))
                }
            }
            24 -> {
                val item = p1 as SelectionItem
                val vm = receiver as SelectionPresenter
                // Any item that is not a SelectedItemHolder is rejected with
                // IllegalArgumentException.
                if (item !is SelectedItemHolder) {
                    throw IllegalArgumentException("Wrong method used. To reset look use [onStandardLookClicked] instead.")
                }
                // View-mode ordinal 0 applies the selection in a coroutine, and ordinal 1 applies
                // it straight through a reducer. Any other ordinal throws
                // NoWhenBranchMatchedException.
                when (vm.state.value.viewMode.ordinal) {
                    0 -> vm.viewModelScope.launch(block = SelectionCoroutine(vm, item, null))
                    1 -> vm.setState(SelectionLambda(item, 0))
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            25 -> {
                val mode = p1 as LensSelectMode
                val vm = receiver as ObvaRenModeViewModel
                // Only the class is compared, not the value. A new mode of the same subclass with
                // different data therefore writes nothing, while switching to another subclass
                // launches the write.
                if (mode::class != vm.state.value.mode::class) {
                    vm.viewModelScope.launch(block = WriteLensModeCoroutine(vm, mode, null))
                }
            }
            // Three kinds share the same error handler.
            26, 27, 28 -> {
                (receiver as MediaDetailPresenter).handleError(p1 as Throwable)
            }
            else -> {
                // Every kind not matched above falls here, including negative numbers and numbers
                // above 28. Each such kind is treated as a lens choice.
                val lens = p1 as LensMode
                val vm = receiver as ObvaRenManualSelectionViewModel
                // An unchanged lens is ignored. A changed lens is wrapped by subtype into a
                // detected or manual selection, and any other LensMode subtype throws
                // NoWhenBranchMatchedException.
                if (lens != vm.state.value.selectedLens) {
                    val selection: LensSelection = when (lens) {
                        is DetectedLens -> DetectedLensSelection(lens)
                        is ManualLens -> ManualLensSelection(lens)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    vm.viewModelScope.launch(block = SetObvaRenModeCoroutine(vm, selection, lens, null))
                }
            }
        }
        // Every branch that does not return earlier ends here and yields Unit.
        return Unit
    }
}
