/*
 * A gallery fragment whose presenter, adapter and helpers are created lazily from the dependency
 * container on first use. The presenter's view state decides what is visible: invalidateToolbar
 * chooses between the list, the empty view and the permission hint; showHeader swaps the toolbar
 * for the selection bar; and showMessage replaces the content with an error panel. Two
 * activity-result launchers handle permission requests and the system's delete confirmations.
 * onResume rechecks permissions unless skipNextResume was set.
 */
package app.gallery6

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import filterrepository.FilterRepository
import filterrepository.LightFilterRepository
import filter.BaseFilterDialog
import filter.LightFilterDialog
import app.gallery.BooleanResultCallback
import app.gallery.ConnectionProcessHelper
import app.gallery.Theme
import app.gallery4.GalleryAdapter
import app.gallery4.GalleryBaseFragment
import app.gallery4.GalleryBinding
import app.gallery4.GalleryBottomEvent
import app.gallery4.GalleryViews
import app.gallery4.GridBottomViewModel
import app.gallery4.SelectionState
import app.gallery4.ToolbarGalleryHeaderState
import app.scaffold.ScaffoldViewModel
import app.scaffold.SheetState
import app.util2.viewBinding
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R
import app.databinding.FragmentValleTixBinding
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import observables.ErrorFlatMapper
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class ValleTixFragment :
    GalleryBaseFragment<GallerySelectionPresenter, GalleryView>(),
    GalleryView {

    /**
     * When true, the next onResume skips the permission check; onResume clears it on every call,
     * so it covers only one resume.
     */
    var skipNextResume: Boolean = false

    val viewBinding: FragmentValleTixBinding by viewBinding(GalleryBindingFunction.INSTANCE)

    /**
     * The home activity's view model, as Koin's delegate gives it; its lazy does no locking, so
     * this value must only ever be first read from a single thread.
     */
    private val scaffoldViewModelLazy: Lazy<ScaffoldViewModel> = activityViewModel()

    /**
     * The presenter is resolved from Koin on first access, with parameters from GalleryLambdas
     * kind 0; SYNCHRONIZED makes concurrent first reads share one instance.
     */
    private val presenterLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<GallerySelectionPresenter>(parameters = { GalleryLambdas(this, 0).invoke() as ParametersHolder }) }

    /**
     * JvmField exposes these lazies as plain fields rather than getters; each ServiceProvider kind
     * builds its helper on the first read of value.
     */
    @JvmField
    val sharingHelperLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 1))

    @JvmField
    val photoSourceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 2))

    /**
     * This lazy uses the default mode, which is synchronized; createGalleryAdapter and
     * galleryItemAdapter both return this one instance.
     */
    private val galleryAdapterLazy = lazy(GalleryLambdas(this, 1))

    /**
     * registerForActivityResult has to be called before the fragment is started, which is why both
     * launchers are created as field initializers during construction.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionCallback(this, 0)::onActivityResult)

    val deleteRequestLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), PermissionCallback(this, 1)::onActivityResult)

    /**
     * The lambda reads the presenter's items each time it is called, not once at construction.
     */
    private val gridViewModel = GridBottomViewModel({ presenter.viewState.items })

    private val filterRepositoryLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 3))

    private val filterDialogLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 4))

    val scaffoldViewModel: ScaffoldViewModel
        get() = scaffoldViewModelLazy.value

    val galleryItemAdapter: GalleryAdapter
        get() = galleryAdapterLazy.value as GalleryAdapter

    override fun updateSpanCount() {
        super.updateSpanCount()
        // The root view's minimum height becomes the window's full decor height; nothing changes
        // while the fragment has no view.
        view?.minimumHeight = requireActivity().window.decorView.height
    }

    override fun createGalleryAdapter(): GalleryAdapter {
        return galleryItemAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base's return value is ignored; the fragment's own layout is inflated without
        // attaching it to container, because the framework adds the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_phone_gallery, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The base handler runs first, but its result is dropped, so only the two menu ids below
        // report the click as handled.
        super.onOptionsItemSelected(item)
        return when (item.itemId) {
            R.id.menu_select_all -> {
                (presenter.view as ValleTixFragment).scaffoldViewModel.requestState(SheetState.ANCHORED)
                presenter.refreshView()
                true
            }
            R.id.menu_grant_permissions -> {
                onGrantPermissionsClicked()
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        if (skipNextResume.not()) {
            presenter.checkPermissions()
        }
        skipNextResume = false
    }

    override fun createPresenter(): GallerySelectionPresenter {
        return presenterLazy.value as GallerySelectionPresenter
    }

    override fun createIntentFor(photoId: String): Intent {
        // The phone's photo details (ValleTixDetailsActivity), named as the manifest declares it.
        val intent = Intent().setClassName(requireContext(), DETAILS_ACTIVITY)
        intent.putExtra("bundle_media_content_id", photoId)
        // LocationFrom is cast to Parcelable so that putExtra picks the Parcelable overload.
        intent.putExtra("bundle_location_from", LocationFrom.LeicaGallery as Parcelable)
        return intent
    }

    fun prepareUIForSelectMode() {
        (activity as? ScaffoldActivity)?.requestSheetState(SheetState.EXPANDED)
    }

    override fun getFilterState(): Theme = Theme.LIGHT

    override fun getSortState() = BooleanResultCallback { _, _ -> }

    override fun getViewModel() = gridViewModel

    override fun refreshGallery() = presenter.checkPermissions()

    override fun getActions() = ErrorFlatMapper(presenter.galleryEvents, 0)

    /**
     * With items, the list shows them; without, the permission hint or the empty view. The toolbar
     * follows.
     */
    override fun invalidateToolbar() {
        val items = presenter.viewState.items
        // Only ACCESS_GRANTED counts as granted. For example, granted with no items shows only the
        // empty view, and not granted with no items shows only the permission view.
        val granted = presenter.viewState.storagePermissionState == PermissionState.ACCESS_GRANTED
        galleryItemAdapter.submitList(items)
        with(viewBinding) {
            galleryList.isVisible = items.isNotEmpty()
            emptyView.isVisible = granted && items.isEmpty()
            permissionView.isVisible = !granted
            errorView.isVisible = false
            // Each call sets a new listener, replacing the previous one.
            grantPermissionButton.setOnClickListener { onGrantPermissionsClicked() }
        }
        // The toolbar is updated last, after the visibilities above are set.
        presenter.updateToolbar(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun openItem(mediaObjectId: String) {
        (resultLauncher as ActivityResultLauncher<Intent>).launch(createIntentFor(mediaObjectId))
    }

    override fun showHeader(header: Any) {
        val binding = getViewBinding()
        // A GalleryBottomEvent header means selection, so the selection bar replaces the toolbar;
        // any other header shows the toolbar instead.
        val selecting = header is GalleryBottomEvent
        binding.toolbar().isVisible = !selecting
        binding.selectionBar().isVisible = selecting
        when (header) {
            is GalleryBottomEvent -> {
                binding.selectionCountText.text = header.count.toString()
                binding.selectionActionText().text = header.multiSelectAllDescription.resolve(resources)
            }
            is ToolbarGalleryHeaderState -> {
                binding.toolbar().title = header.amount.resolve(resources)
                // The download notice stays while its time runs; then the toolbar takes its place.
                presenter.viewState.run { updateDownloadProgress(if (showDownloadFinished) app.gallery.FinishedState(downloadedImages) else null) }
            }
        }
    }

    /** The grid's selection shows as the base shows it, under the presenter's header. */
    override fun showSelectionState(selectionState: SelectionState) {
        super.showSelectionState(selectionState)
        presenter.updateToolbar(this)
    }

    override fun showDownloadFinished(downloadedImages: Int) {
        // The finished header, with its count, replaces the toolbar until updateDownloadProgress
        // is called with null.
        updateDownloadProgress(app.gallery.FinishedState(downloadedImages))
    }

    /** Without access, the toolbar's item asks for it, as the hint's button does. */
    fun showGrantPermissionHint() {
        setToolbarMenu(R.menu.grant_permissions_menu)
    }

    /** A silent denial can only be undone in the app's settings. */
    fun onGrantPermissionsClicked() {
        when (presenter.viewState.storagePermissionState) {
            PermissionState.SILENTLY_DENIED, PermissionState.FULL_ACCESS_SILENTLY_DENIED -> GalleryLambdas(this, 3).invoke()
            else -> GalleryLambdas(this, 5).invoke()
        }
    }

    override fun getViewBinding(): GalleryBinding {
        // Each call builds a new GalleryViews wrapper over the same binding.
        return GalleryViews(viewBinding)
    }

    fun updateDownloadProgress(state: ConnectionProcessHelper?) {
        with(viewBinding) {
            // null shows the toolbar and hides the download header; any non-null state does the
            // reverse and hands that state to the header.
            when (state) {
                null -> {
                    toolbar.isVisible = true
                    downloadProgressHeader.isVisible = false
                }
                else -> {
                    toolbar.isVisible = false
                    downloadProgressHeader.isVisible = true
                    downloadProgressHeader.state = state
                }
            }
        }
    }

    fun showDefaultToolbar() {
        val binding = viewBinding
        // The default menu replaces whatever menu was set before, and toolbar click handling is
        // removed.
        setToolbarMenu(R.menu.gallery_default_menu)
        val toolbar = binding.toolbar
        toolbar.invalidate()
        toolbar.setOnClickListener(null)
    }

    fun showMessage(message: String, buttonText: String, onButtonClick: () -> Unit) {
        val binding = viewBinding
        // The list is hidden, the sheet stops being draggable and the error panel is shown, and
        // the button runs onButtonClick on every click. invalidateToolbar and the kind-4 branch of
        // GalleryActionHandler both hide the error view again.
        viewBinding.galleryList.visibility = View.INVISIBLE
        binding.emptyView.visibility = View.GONE
        scaffoldViewModel.setDraggable(false)
        binding.errorView.visibility = View.VISIBLE
        binding.errorMessage.text = message
        val button = binding.errorButton
        button.text = buttonText
        button.setOnClickListener { onButtonClick() }
    }

    override fun getFilterRepository(): FilterRepository {
        // The cast requires the object built by ServiceProvider kind 3 to be a
        // LightFilterRepository, or it throws.
        return filterRepositoryLazy.value as LightFilterRepository
    }

    override fun getSortFilterDialog(): BaseFilterDialog {
        return filterDialogLazy.value as LightFilterDialog
    }

    companion object {
        /**
         * The details activity is named by a string, so it is found by name at runtime rather than
         * through a class reference.
         */
        private const val DETAILS_ACTIVITY = "com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity"

        /** The home screen's bottom sheet shows a new phone gallery. */
        fun newInstance() = ValleTixFragment()
    }
}
