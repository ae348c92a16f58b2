/*
 * Backs the gallery fragment's callbacks and lazy values with one () -> Any class whose index,
 * fixed at construction, picks the branch that runs on each invoke. Indexes 1 to 3 build and
 * return values: the grid adapter wired to the presenter's click and selection handlers, Koin
 * parameters, and a count of items that fit on screen. Every other branch acts on the fragment or
 * its GalleryPresenter and returns Unit; any index above 9 shows the download assistant.
 */
package app.gallery5

import android.content.Intent
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import analytics4.AnalyticsEvent
import app.camera.connection2.ReferenceInvoker
import app.chain.BoundCallback
import app.compose.ComposeViews
import app.compose.lambdas.DisconnectDialogContent
import app.download.state.IdleDownloadState
import app.flow.FunctionAdapter
import app.lambdas.DownloadAssistantFragment
import app.logging.Logger
import app.scaffold.SheetState
import app.settings.CameraSettingsDestination
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrerex.feature.leicalooks.LeicaLooksEntryActivity
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.SettingsActivity
import org.koin.core.parameter.parametersOf

/** Callbacks and lazy values of [CameraGalleryFragment], selected by [index]. */
class GalleryActionLambda(private val fragment: CameraGalleryFragment, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        val f = fragment
        when (index) {
            0 -> {
                val galleryPresenter = f.presenterHolder.presenter as GalleryPresenter
                // Selection mode is turned off before render so the redraw shows the gallery
                // outside selection mode.
                galleryPresenter.setSelectionMode(false)
                galleryPresenter.render()
                return Unit
            }
            1 -> {
                val chain = f.connectionState.chain()
                val searchState = f.favoriteHandler
                val connectedDeviceRepo = f.downloadedIconGetter
                val holder = f.presenterHolder
                // The presenter's handlers are wrapped as references taking one and two arguments,
                // bound to the presenter held at this moment.
                val onItemClick = FunctionAdapter(
                    1, holder.presenter, GalleryPresenter::class.java, "onItemClick",
                    "onItemClick(Ljava/lang/String;)V", 0, 22
                )
                val onItemSelectionChanged = ReferenceInvoker(
                    2, holder.presenter, GalleryPresenter::class.java, "onItemSelectionChanged",
                    "onItemSelectionChanged(Ljava/lang/String;Z)V", 0, 2
                )
                val adapter = GalleryAdapter(searchState, onItemClick, onItemSelectionChanged, chain, connectedDeviceRepo)
                adapter.listener = f
                return adapter
            }
            2 -> {
                // Koin passes these four values to the definition being resolved; a definition
                // that reads them by position depends on this order.
                return parametersOf(
                    f.connectionState.chain(),
                    f.connectionState,
                    f.downloadManager,
                    BoundCallback(f.selectionModel, 2)
                )
            }
            3 -> {
                val view = f.view
                if (view != null) {
                    // Height left for the grid: for example, a 1000 px view with a 200 px app bar
                    // leaves 800 px.
                    val availableHeight = view.height - f.binding.mediaItemsAppBar.height
                    val gridLayoutManager = f.binding.galleryRecyclerView.getLayoutManager() as? GridLayoutManager
                    // A layout manager that is not a GridLayoutManager gives -1 columns, so the
                    // product below is zero or negative.
                    val columns = gridLayoutManager?.spanCount ?: -1
                    val spacing = f.galleryAdapter.spacing
                    if (spacing != null) {
                        val spacing0 = spacing.toInt()
                        // Only whole rows count: 800 px over a spacing of 100 gives 8 rows, and 4
                        // columns then give 32.
                        val rows = availableHeight / spacing0
                        return rows * columns
                    } else {
                        // fallback if spacing is null
                        return -1
                    }
                } else {
                    return -1
                }
            }
            4 -> {
                Logger.info("Download running: Disconnect confirmed")
                f.onDisconnect.invoke()
                return Unit
            }
            5 -> {
                val context = f.requireContext()
                f.startActivity(Intent(context, LeicaLooksEntryActivity::class.java))
                return Unit
            }
            6 -> {
                val galleryPresenter = f.presenterHolder.presenter as GalleryPresenter
                // Live view opens at once unless a camera is connected and the presenter has no
                // confirmation yet; then only the request flag is set and the presenter
                // re-renders.
                if (galleryPresenter.cameraConnection.isConnected && !galleryPresenter.liveViewConfirmed) {
                    galleryPresenter.liveViewRequested = true
                    galleryPresenter.render()
                } else {
                    val viewFragment: Fragment = galleryPresenter.getView() as CameraGalleryFragment
                    viewFragment.startActivity(Intent(viewFragment.context, LiveViewActivity::class.java))
                }
                return Unit
            }
            7 -> {
                val activity = f.activity
                if (activity is ScaffoldActivity) {
                    activity.setSheetState(SheetState.COLLAPSED)
                }
                return Unit
            }
            8 -> {
                // True when the download manager's state is IdleDownloadState, in which case
                // disconnecting goes ahead with no dialog.
                val isDownloadDialogShowing0: Boolean = (f.presenterHolder.presenter as GalleryPresenter)
                .downloadManager
                .state
                .value is IdleDownloadState
                if (isDownloadDialogShowing0) {
                    f.onDisconnect.invoke()
                } else {
                    Logger.info("Download running: Confirming disconnect…")
                    // The context and detach check keeps requireContext from throwing once the
                    // fragment is no longer attached; the shown dialog is then kept in
                    // disconnectDialog.
                    if (f.getContext() != null && !f.isDetached()) {
                        val dialog = BottomSheetDialog(f.requireContext(), 2132082705)
                        val content = DisconnectDialogContent(7, f, dialog)
                        val composeView = ComposeViews.create(f, composableLambdaInstance(-1718288307, true, content))
                        dialog.setContentView(composeView)
                        dialog.show()
                        f.disconnectDialog = dialog
                    }
                }
                return Unit
            }
            9 -> {
                val galleryPresenter = f.presenterHolder.presenter as GalleryPresenter
                val analytics = galleryPresenter.analytics
                var destination = "Camera Settings opened"
                // The event is tracked before the host check, so it is sent even when the host is
                // not a ScaffoldActivity and nothing opens.
                analytics.track(AnalyticsEvent(destination, mapOf(
                    "from" to "CameraGallery"
                )))
                val activity = f.getActivity()
                if (activity is ScaffoldActivity) {
                    val destination = CameraSettingsDestination.CameraSettings
                    val intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("startDestination", destination)
                    activity.startActivity(intent)
                }
                return Unit
            }
            else -> {
                // Same attachment guard as the disconnect dialog; the tag identifies the sheet in
                // the child fragment manager.
                if (f.getContext() != null && !f.isDetached()) {
                    val downloadAssistantFragment = DownloadAssistantFragment()
                    downloadAssistantFragment.show(f.getChildFragmentManager(), "DownloadAssistantBottomSheetDialog")
                }
                return Unit
            }
        }
    }
}
