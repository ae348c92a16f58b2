/*
 * Carries out one of six presenter actions picked by kind, and each branch casts the value to the
 * type it expects, so a kind given the wrong value throws ClassCastException. Kind 0 follows media
 * filtering and, when filtering finishes, stores and shows the new photos. Kinds 1 and 2 report a
 * failed, cancelled or launched deletion through the deletion tracker and analytics. Kinds 3 and 4
 * and the load-status branch redraw the fragment, and for load ordinal 0 that last branch passes a
 * new kind-4 handler to deliverToView.
 */
package app.gallery6

import android.provider.MediaStore
import android.view.View
import androidx.activity.result.IntentSenderRequest
import app.disposables.fireAndForget
import app.gallery4.GalleryBaseFragment
import app.logging.Logger
import app.media.list.FilteringFinished
import app.media.list.FilteringProgress
import app.media.list.FilteringStarted
import app.media.list.FilteringUpdate
import app.media.selection.DeletionSelection
import app.presenter.deliverToView
import app.scaffold.SheetState
import app.system.SdkVersions

/**
 * Kinds 0 to 4 each pick their own branch; every other value, such as 5, runs the load-status
 * branch.
 */
class GalleryActionHandler(
    private val presenter: GallerySelectionPresenter,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val filteringProgress = value as FilteringProgress
                when (filteringProgress) {
                    is FilteringStarted -> presenter.showFilteringProgress(false)
                    is FilteringUpdate -> {
                        if (filteringProgress.isCancelled) {
                            presenter.hideFilteringProgress()
                        } else {
                            presenter.showFilteringProgress(true)
                        }
                    }
                    is FilteringFinished -> {
                        presenter.hideFilteringProgress()
                        val photos = filteringProgress.photos
                        // The photos go into state before updatePhotos and updateView run, so both
                        // read the new list; the media id sync starts afterwards, and nothing here
                        // waits for it or reads its result.
                        presenter.state.photos = photos
                        presenter.updatePhotos(photos)
                        presenter.updateView()
                        fireAndForget(presenter.mediaSync.syncMediaObjectIds())
                    }
                }
            }
            1 -> {
                val error = value as Throwable
                Logger.error(error)
                val event = presenter.deletionTracker.failed(error, presenter.deletionParams)
                presenter.analytics.track(event)
                // The tracker is finished only after the failure event, built from the current
                // deletionParams, has been tracked.
                presenter.deletionTracker.finish()
            }
            2 -> {
                // Only the pair's second element is read, and it must be a DeletionSelection.
                val (_, selection) = value as Pair<*, *>
                val deletionSelection = selection as DeletionSelection
                // An empty selection is reported as cancelled, and a non-empty one where
                // supportsDeleteRequest is false is reported as failed; both of those paths finish
                // the tracker, but the launch path does not.
                val empty = deletionSelection.mediaIds.isEmpty()
                if (!empty) {
                    if (SdkVersions.supportsDeleteRequest()) {
                        presenter.pendingDeletionIds.addAll(deletionSelection.mediaIds)
                        val view = presenter.attachedView as GalleryView
                        val mediaStoreHelper = presenter.mediaStoreHelper
                        val uris = mediaStoreHelper.toUris(deletionSelection.mediaIds)
                        // createDeleteRequest returns a PendingIntent whose sender shows the
                        // system's confirmation for these URIs; deleteRequestLauncher receives the
                        // outcome, and the ids are already in pendingDeletionIds by then.
                        val intent = MediaStore.createDeleteRequest(mediaStoreHelper.contentResolver, uris)
                        val intentSender = intent.intentSender
                        val fragment = view as ValleTixFragment
                        fragment.deleteRequestLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
                    } else {
                        val event = presenter.deletionTracker.failed(Error(""), presenter.deletionParams)
                        presenter.analytics.track(event)
                        presenter.deletionTracker.finish()
                    }
                } else {
                    val event = presenter.deletionTracker.cancelled(presenter.deletionParams)
                    presenter.analytics.track(event)
                    presenter.deletionTracker.finish()
                }
            }
            3 -> {
                val view = value as GalleryView
                presenter.applySelectionState(view)
                (view as GalleryBaseFragment<*, *>).updateSelection(presenter.state.selectedItems)
            }
            4 -> {
                val view = value as GalleryView
                if (presenter.state.photos.isEmpty()) {
                    // empty is true when no permission is missing; hasMissingPermissions is its
                    // negation and later decides setSheetEnabled.
                    val empty = presenter.permissionChecker.missingPermissions().isEmpty()
                    val hasMissingPermissions = !empty
                    val fragment = view as ValleTixFragment
                    // The sheet state must already hold a value, or the !! throws; the toolbar is
                    // rebuilt only for anchored or expanded sheets, so any other state keeps the
                    // current toolbar.
                    val sheetState = fragment.scaffoldViewModel.sheetState.value!!
                    if (sheetState in listOf(SheetState.ANCHORED, SheetState.EXPANDED, SheetState.EXPANDED_NON_DRAGGABLE)) {
                        if (!empty) {
                            // With permissions missing, the menu from that resource replaces the
                            // old one, the item found in it is tinted and disabled, and toolbar
                            // clicks are removed.
                            val toolbar = fragment.viewBinding.toolbar
                            toolbar.menu.clear()
                            toolbar.navigationIcon = null
                            fragment.inflateToolbarMenu(2131689474)
                            val item = toolbar.menu.findItem(2131361867)
                            if (item != null) {
                                item.icon?.setTint(fragment.requireContext().getColor(2131099687))
                                item.isEnabled = false
                            }
                            toolbar.invalidate()
                            toolbar.setOnClickListener(null)
                        } else {
                            fragment.showDefaultToolbar()
                        }
                    }
                    // The list is set to INVISIBLE rather than GONE, so it keeps its layout space
                    // while hidden.
                    fragment.viewBinding.galleryList.visibility = View.INVISIBLE
                    val binding = fragment.viewBinding
                    val permissionView = binding.permissionView
                    if (!empty) {
                        fragment.showPermissionRequired()
                        permissionView.visibility = View.VISIBLE
                        binding.grantPermissionButton.setOnClickListener(FragmentClickListener(fragment, 0))
                    } else {
                        val emptyView = binding.emptyView
                        // The views switch only when the empty view was GONE; if it was already
                        // VISIBLE or INVISIBLE, both views keep their current visibility.
                        if (emptyView.visibility == View.GONE) {
                            permissionView.visibility = View.GONE
                            emptyView.visibility = View.VISIBLE
                        }
                    }
                    // The sheet is enabled while permissions are missing, and disabled when access
                    // is complete but there are no photos.
                    fragment.scaffoldViewModel.setSheetEnabled(hasMissingPermissions)
                    binding.errorView.visibility = View.GONE
                } else {
                    val photos = presenter.state.photos
                    (view as GalleryBaseFragment<*, *>).galleryAdapter.submitList(photos.toList())
                    val fragment = view as ValleTixFragment
                    fragment.viewBinding.galleryList.visibility = View.VISIBLE
                    val binding = fragment.viewBinding
                    binding.emptyView.visibility = View.GONE
                    binding.permissionView.visibility = View.GONE
                    fragment.scaffoldViewModel.setSheetEnabled(true)
                    fragment.viewBinding.errorView.visibility = View.GONE
                }
            }
            else -> {
                val view = value as GalleryView
                presenter.applySelectionState(view)
                // Ordinal 0 redraws the content. Ordinals 1 to 4 each show the error panel,
                // pairing one of two message strings with one of two button labels and a different
                // GalleryLambdas kind. Any other ordinal throws.
                when (presenter.state.loadStatus.ordinal) {
                    // Going through deliverToView gives the kind-4 branch the view as its value.
                    0 -> presenter.deliverToView(GalleryActionHandler(presenter, 4))
                    1 -> {
                        val fragment = view as ValleTixFragment
                        val message = fragment.getString(2132018292)
                        val buttonText = fragment.getString(2132017217)
                        fragment.showMessage(message, buttonText, GalleryLambdas(fragment, 6))
                    }
                    2 -> {
                        val fragment = view as ValleTixFragment
                        val message = fragment.getString(2132018292)
                        val buttonText = fragment.getString(2132018976)
                        fragment.showMessage(message, buttonText, GalleryLambdas(fragment, 4))
                    }
                    3 -> {
                        val fragment = view as ValleTixFragment
                        val message = fragment.getString(2132017998)
                        val buttonText = fragment.getString(2132017217)
                        fragment.showMessage(message, buttonText, GalleryLambdas(fragment, 5))
                    }
                    4 -> {
                        val fragment = view as ValleTixFragment
                        val message = fragment.getString(2132017999)
                        val buttonText = fragment.getString(2132018976)
                        fragment.showMessage(message, buttonText, GalleryLambdas(fragment, 3))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
