/*
 * Shows the recent camera connections inside a collapsible scaffold sheet, serving both as the
 * presenter's view and as the scaffold's content controller. Services come from lazily resolved
 * scope lookups, and the adapter comes from StoreOrAdapterProvider. Menu, header and activity
 * result callbacks are routed back to the presenter through RecentConnectionsCallbacks and
 * ToolbarClickListener. onViewCreated wires the views, reads header dimensions and sets isReady,
 * which onCollapse checks before animating. onDestroyView disposes the sheet state subscription,
 * and onDestroy unregisters the firmware launcher registered in init.
 */
package app.camera.connection2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import androidx.recyclerview.widget.LinearLayoutManager
import android.Manifest
import android.content.Intent
import android.view.View.GONE
import android.view.View.VISIBLE
import app.util2.ViewBindingDelegates
import app.util2.createAddCameraIntent
import app.util2.createErrorIntent
import app.util2.startActivitySafely
import app.contracts.ResultContract
import app.databinding.RecentConnectionsBinding
import app.firmware.FirmwareUpdateLauncher
import app.firmware.impl.DefaultFirmwareUpdateLauncher
import app.lifecycle.ViewModelLoader
import androidx.fragment.app.DialogFragment
import app.mvp.Presenter
import app.mvp.PresenterFragment
import app.scaffold.ScaffoldViewModel
import app.scaffold.SheetState
import app.scaffold.content.ContentController
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import logging.AppLogger
import com.evrerex.oneleicaapp.R

/** The list fragment of all recent camera connections **/
class RecentConnectionsFragment :
    PresenterFragment<RecentConnectionsPresenter, RecentConnectionsView>(), RecentConnectionsView, ContentController {

    /**
     * The dialogs shown over the list, dismissed with it. The location settings dialogs that these
     * were typed as (LocationPermissionDialogFragment, ComposeLocationDialogFragment) are kept out
     * of the build.
     */
    var cameraStatus: DialogFragment? = null

    /**
     * Also dismissed by dismissDialogs; while it is null nothing happens.
     */
    var sheetState: DialogFragment? = null

    /**
     * Collapsed logo size divided by expanded logo size, set in onViewCreated. For example, 40 px
     * over 100 px gives 0.4.
     */
    var collapseRatio = 0f

    /**
     * These pixel values are read from dimension resources in onViewCreated and are zero until
     * then, which is why onCollapse returns early while isReady is false.
     */
    var collapsedTopMargin = 0

    var expandedTopMargin = 0

    var expandedLogoSize = 0

    /**
     * Set true at the end of onViewCreated and then tracks whether the app bar sits at offset 0.
     * Cleared in onDestroyView. Reported through isContentReady, and it also guards onCollapse.
     */
    var isReady: Boolean = false

    /**
     * Held so onDestroyView can dispose the sheet state stream together with the view.
     */
    var subscription: Disposable? = null

    val viewBinding: RecentConnectionsBinding by ViewBindingDelegates.create(
        this,
        RecentConnectionsBinder.bindingFactory
    )

    /**
     * ServiceProvider index 0 supplies the host activity to ViewModelLoader. Mode NONE takes no
     * lock, so this must only be read from one thread.
     */
    val scaffoldViewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelLoader(3, this, ServiceProvider(this, 0)))

    /** The presenter reference. **/
    val presenterLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 1))

    /**
     * First read in init, during construction, so the launcher is resolved before any view exists.
     */
    val firmwareLauncherLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 2))

    val analyticsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 3))

    /** The list adapter. **/
    val adapterLazy = lazy(StoreOrAdapterProvider(this, 1))

    /**
     * Property initializers and init blocks run in declaration order, so this registration happens
     * before resultLauncher and permissionsLauncher. All of them happen during construction,
     * before the fragment is created, as registerForActivityResult requires.
     */
    init {
        // the firmware update launcher must be registered before the other result launchers
        val firmwareLauncher = firmwareLauncherLazy.value as FirmwareUpdateLauncher
        val launcherImpl = firmwareLauncher as DefaultFirmwareUpdateLauncher
        // The result is only logged. The registration is stored on the launcher object and cleared
        // again in onDestroy.
        launcherImpl.launcher = registerForActivityResult(ResultContract(0)) { AppLogger.info("Firmware update result: $it") }
    }

    /**
     * Results go to RecentConnectionsCallbacks index 1, which sets activityResultOk on the
     * presenter.
     */
    val resultLauncher = registerForActivityResult(ResultContract(4), RecentConnectionsCallbacks(this, 1))

    /**
     * Launched from showConnectionPermissionsDialog. The granted map is handled by
     * RecentConnectionsCallbacks index 2.
     */
    val permissionsLauncher = registerForActivityResult(ResultContract(2), RecentConnectionsCallbacks(this, 2))

    override fun isContentReady(): Boolean = isReady

    override fun presenter(): Presenter = presenterLazy.value as RecentConnectionsPresenter

    /** Animates the header while the sheet collapses. **/
    override fun onCollapse(collapseFraction: Float, contentAlpha: Float) {
        if (!isReady) return
        // expanded is 1 when the sheet is fully open and 0 when it is fully collapsed.
        val expanded = 1 - collapseFraction
        val binding = viewBinding
        // move and resize the logo between its collapsed and expanded layout
        val logo = binding.logo
        val params = logo.layoutParams as ConstraintLayout.LayoutParams
        // Interpolates linearly between the two margins. With collapsed 56, expanded 200 and
        // expanded 0.5, the result is 144 × 0.5 + 56 = 128.
        params.topMargin = ((expandedTopMargin - collapsedTopMargin) * expanded + collapsedTopMargin).toInt()
        logo.layoutParams = params
        // Scales between collapseRatio × expandedLogoSize and expandedLogoSize. For a 100 px logo,
        // ratio 0.4 and expanded 0.5, the size is 100 × (0.6 × 0.5 + 0.4) = 70.
        val size = (expandedLogoSize * ((1 - collapseRatio) * expanded + collapseRatio)).toInt()
        logo.layoutParams.height = size
        logo.layoutParams.width = size
        binding.collapsedTitle.alpha = contentAlpha
        binding.collapsedIcon.alpha = contentAlpha
        // contentAlpha is negative while the sheet is below its expand ratio (ScaffoldActivity), where the
        // expanded subtitle shows in place of the collapsed title.
        binding.subtitle.apply {
            alpha = contentAlpha * -1.0f
            // A view is disabled once its alpha drops below 0.1, so a nearly invisible subtitle
            // stops reacting.
            isEnabled = alpha >= 0.1f
        }
        // At full collapse (1.0) the toolbar and list shrink to 90 % and fade to 0. At 0.5 the
        // scale is 0.95 and the alpha is 0.5.
        val scale = 1.0f - collapseFraction * 0.1f
        val fade = 1.0f - collapseFraction
        binding.toolbar.apply {
            alpha = fade
            isEnabled = alpha >= 0.1f
            scaleX = scale
            scaleY = scale
            // Slides the toolbar down by up to half of the collapsed top margin.
            translationY = collapsedTopMargin * collapseFraction * 0.5f
        }
        binding.recyclerView.apply {
            alpha = fade
            isEnabled = alpha >= 0.1f
            scaleX = scale
            scaleY = scale
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_recent_connections, container, false)
    }

    override fun onViewCreated(view: View, bnd: Bundle?) {
        super.onViewCreated(view, bnd)
        val binding = viewBinding
        val context = requireContext()
        binding.toolbar.setTitleTextAppearance(
            context,
            R.style.TextAppearance_CameraApp_RecentConnections_HeaderBar_Collapsed
        )
        // Dragging is turned off in the expanded, expanded non-draggable and anchored states, and
        // on in every other state. Stream errors go to RxJava's global error handler.
        subscription = (scaffoldViewModelLazy.value as ScaffoldViewModel).sheetState
            .subscribe({ sheetState ->
                viewBinding.root.draggingEnabled = sheetState !in listOf(
                    SheetState.EXPANDED,
                    SheetState.EXPANDED_NON_DRAGGABLE,
                    SheetState.ANCHORED
                )
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        val recyclerView = viewBinding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(GridSpacingDecoration())
        // Reading adapterLazy here creates the adapter and binds its click callbacks to the
        // presenter.
        recyclerView.adapter = adapterLazy.value as CameraConnectionAdapter
        val header = viewBinding
        // The collapsing toolbar, settings button and looks button map to ToolbarClickListener
        // indexes 0, 1 and 2.
        header.collapsingToolbar.apply { isClickable = true }
            .setOnClickListener(ToolbarClickListener(this, 0))
        header.settingsButton.setOnClickListener(ToolbarClickListener(this, 1))
        header.looksButton.setOnClickListener(ToolbarClickListener(this, 2))
        header.toolbar.apply {
            inflateMenu(R.menu.home)
            setTitle(R.string.bottom_button_recent_connections)
            menu
                .findItem(R.id.addCamera)
                ?.apply {
                    // 255 is full opacity for the icon drawable.
                    icon?.alpha = 255
                }
            setOnMenuItemClickListener(RecentConnectionsCallbacks(this@RecentConnectionsFragment, 0))
        }
        val appBarLayout = header.appBarLayout
        // The offset is 0 when the app bar is fully expanded and grows more negative as it
        // scrolls.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            isReady = offset == 0
            // Example: with a header of 100 and an offset of -20, alpha is 1 + (-0.2 × 3.5) = 0.3.
            // At offset 0, alpha is 1.
            header.fadingView.alpha = 1 + offset.toFloat() / header.header.height * 3.5f
        })
        appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        resources.run {
            collapsedTopMargin = getDimensionPixelSize(R.dimen.top_bar_size)
            expandedTopMargin = getDimensionPixelSize(R.dimen.header_height)
            expandedLogoSize = getDimensionPixelSize(R.dimen.cca_logo_size_expanded)
            // Float division is needed here, because integer division would give 0 whenever the
            // collapsed size is smaller than the expanded one.
            collapseRatio = getDimensionPixelSize(R.dimen.cca_logo_size_collapsed).toFloat() /
                    expandedLogoSize
        }
        // the collapsed header starts hidden
        viewBinding.run {
            collapsedTitle.alpha = 0f
            collapsedIcon.alpha = 0f
        }
        // Set last, so onCollapse only animates once the dimension fields above hold real values.
        isReady = true
    }

    override fun setKeepScreenOn(keepScreenOn: Boolean) {
        // The flag is set on the host window. Nothing happens while the fragment has no activity.
        if (keepScreenOn) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /** Opens the error screen for the given camera model. **/
    override fun openCameraSetup(cameraModel: id.CameraModel2, warningType: ErrorCase, title: String?) {
        val context = requireContext()
        startActivity(createErrorIntent(context, warningType, cameraModel, title))
    }

    override fun showConnections(items: List<LiveViewStateModel>) {
        (adapterLazy.value as CameraConnectionAdapter).submitList(items)
    }

    override fun setEmptyStateVisible(visible: Boolean) {
        // GONE also removes the text from layout, unlike INVISIBLE.
        viewBinding.noConnectionsText.visibility = if (visible) VISIBLE else GONE
    }

    override fun openAddCamera() {
        val context = requireContext()
        startActivitySafely(context, createAddCameraIntent(context))
    }

    override fun showConnectionPermissionsDialog() {
        // Both permissions are requested together, and their results arrive as one map.
        permissionsLauncher.launch(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))
    }

    override fun dismissDialogs() {
        cameraStatus?.dismiss()
        sheetState?.dismiss()
    }

    /** Opens the upgrade information of a camera whose firmware is too old for the app. */
    override fun openUpgradeInfo(cameraModel: id.CameraModel2) {
        // The activity is named by its class string, and the model is passed as its ordinal under
        // intent_camera_model.
        startActivity(Intent().setClassName(requireContext(), "com.evrerex.oneleicaapp.cameraupgrade.CameraUpgradeInfoActivity")
            .putExtra("intent_camera_model", cameraModel.ordinal))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared first, so onCollapse ignores calls once the view is gone.
        isReady = false
        val subscription = subscription
        if (subscription != null) {
            subscription.dispose()
        }
        // Keeps the keep screen on flag from outliving this view.
        setKeepScreenOn(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lazy returns the same instance that init configured. Unregistering and nulling its
        // launcher leaves no registration from this fragment behind.
        val firmwareLauncher = firmwareLauncherLazy.value as DefaultFirmwareUpdateLauncher
        firmwareLauncher.launcher?.unregister()
        firmwareLauncher.launcher = null
    }

    companion object {
        fun newInstance() = RecentConnectionsFragment()
    }
}
