package app.gallery6

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import app.di.InstanceFactory
import filterrepository.FilterRepository
import filterrepository.LightFilterRepository
import filter.BaseFilterDialog
import filter.LightFilterDialog
import app.gallery.ConnectionProcessHelper
import app.gallery.SelectionModeCallback
import app.gallery.Theme
import app.gallery2.DownloadDialogFragment
import app.gallery4.GalleryAdapter
import app.gallery4.GalleryBaseFragment
import app.gallery4.GallerySectionConfig
import app.gallery4.GalleryBinding
import app.gallery4.GalleryViews
import app.rx.RxHelpers
import app.scaffold.ScaffoldViewModel
import app.scaffold.SheetState
import app.toolbar.DefaultToolbarMode
import app.ui.ViewCallbacks
import app.util2.viewBinding
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R
import app.databinding.FragmentValleTixBinding
import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity

class ValleTixFragment :
    GalleryBaseFragment<GallerySelectionPresenter, GalleryView>(),
    GalleryView {

    /**
     * One-shot flag: onResume skips the permission refresh once, then clears it, so setting it
     * affects exactly one resume.
     */
    var skipNextResume: Boolean = false

    val viewBinding: FragmentValleTixBinding by viewBinding(GalleryBindingFunction.INSTANCE)

    /**
     * NONE does no locking, so this value must only ever be first read from a single thread.
     */
    private val scaffoldViewModelLazy =
        lazy(LazyThreadSafetyMode.NONE, InstanceFactory(26, this, ServiceProvider(this, 0)))

    private val presenterLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory(27, this, GalleryLambdas(this, 0)))

    @JvmField
    val sharingHelperLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 1))

    @JvmField
    val photoSourceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 2))

    /**
     * One adapter instance per fragment: createGalleryAdapter hands out this same object, so
     * listeners set on galleryItemAdapter reach the list the base class shows.
     */
    private val galleryAdapterLazy = lazy(GalleryLambdas(this, 1))

    /**
     * Result launchers are field initialisers because the Activity Result API rejects registration
     * once the fragment's lifecycle has moved past creation.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionCallback(this, 0))

    val deleteRequestLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), PermissionCallback(this, 1))

    private val filterRepositoryLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 3))

    private val filterDialogLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceProvider(this, 4))

    val scaffoldViewModel: ScaffoldViewModel
        get() = scaffoldViewModelLazy.value as ScaffoldViewModel

    val galleryItemAdapter: GalleryAdapter
        get() = galleryAdapterLazy.value as GalleryAdapter

    override fun updateSpanCount() {
        super.updateSpanCount()
        // Keeps the view at least as tall as the window. decorView.height is 0 until the window
        // has been laid out.
        view?.minimumHeight = requireActivity().window.decorView.height
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on recreation: the restored DownloadDialogFragment is a new instance whose plain
        // fields are empty, so its dismiss callback has to be attached again.
        if (savedInstanceState != null) {
            val dialog = childFragmentManager.findFragmentByTag(DOWNLOAD_DIALOG_TAG) as? DownloadDialogFragment
            dialog?.run {
                onDismissCallback = GalleryLambdas(this@ValleTixFragment, 2)
            }
        }
    }

    override fun createGalleryAdapter(): GalleryAdapter {
        return galleryItemAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // super.onCreateView runs for its side effects. Its returned view is discarded in favour
        // of this layout.
        return inflater.inflate(R.layout.fragment_phone_gallery, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        return when (item.itemId) {
            R.id.menu_select_all -> {
                (presenter.view as ValleTixFragment).scaffoldViewModel.setSheetState(SheetState.ANCHORED)
                presenter.updateView()
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared whether or not it was set, so at most one resume is ever skipped.
        if (skipNextResume.not()) {
            presenter.refreshPermissionState()
        }
        skipNextResume = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewBinding) {
            // The binding belongs to the created view, so the cancel handler can only be wired
            // here, not in onCreate.
            downloadProgressHeader.onCancelDownloadClicked = presenter::onCancelDownloadClicked
        }
    }

    override fun createPresenter(): GallerySelectionPresenter {
        return presenterLazy.value as GallerySelectionPresenter
    }

    override fun createIntentFor(photoId: String): Intent {
        val intent = Intent(requireContext(), ValleTixDetailsActivity::class.java)
        intent.putExtra("bundle_media_content_id", photoId)
        // The cast makes putExtra pick the Parcelable overload.
        intent.putExtra("bundle_location_from", LocationFrom.LeicaGallery as Parcelable)
        return intent
    }

    override fun prepareUIForSelectMode() {
        (activity as? ScaffoldActivity)?.setSheetState(SheetState.EXPANDED)
    }

    override fun getFilterState(): Theme = Theme.LIGHT

    override fun createSelectionModeCallback(): SelectionModeCallback {
        return ViewCallbacks(15, this)
    }

    override fun createSectionConfig(): GallerySectionConfig {
        return GallerySectionConfig(ValleTixSections())
    }

    override fun getActions() = presenter.galleryEvents.let { events ->
        RxHelpers.toObservable(events, events)
    }

    override fun getViewBinding(): GalleryBinding {
        return GalleryViews(viewBinding)
    }

    /**
     * A null state means no download. The toolbar and the progress header are swapped so exactly
     * one of them is visible.
     */
    fun refreshGallery(state: ConnectionProcessHelper?) {
        with(viewBinding) {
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
        inflateToolbarMenu(2131689474)
        setBackNavigationEnabled(false)
        val toolbar = binding.toolbar
        toolbar.invalidate()
        // Drops any click handler left by another toolbar mode.
        toolbar.setOnClickListener(null)
        toolbarState.update(DefaultToolbarMode)
    }

    /**
     * Replaces the list with the error view and disables the sheet. INVISIBLE keeps the list's
     * layout space. Each call replaces the button listener, so only the latest callback fires.
     */
    fun showMessage(message: String, buttonText: String, onButtonClick: () -> Unit) {
        val binding = viewBinding
        viewBinding.galleryList.visibility = View.INVISIBLE
        binding.emptyView.visibility = View.GONE
        scaffoldViewModel.setSheetEnabled(false)
        binding.errorView.visibility = View.VISIBLE
        binding.errorMessage.text = message
        val button = binding.errorButton
        button.text = buttonText
        button.setOnClickListener { onButtonClick() }
    }

    override fun getFilterRepository(): FilterRepository {
        return filterRepositoryLazy.value as LightFilterRepository
    }

    override fun getSortFilterDialog(): BaseFilterDialog {
        return filterDialogLazy.value as LightFilterDialog
    }

    companion object {
        /**
         * Tag used to find the dialog again after recreation.
         */
        private const val DOWNLOAD_DIALOG_TAG = "download/share"

        /** The home screen's bottom sheet shows a new phone gallery. */
        fun newInstance() = ValleTixFragment()
    }
}
