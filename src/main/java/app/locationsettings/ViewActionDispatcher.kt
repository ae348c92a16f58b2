/*
 * Runs one of several UI and scanning callbacks through a single function object, choosing the
 * behaviour by the integer kind fixed at construction. Each branch casts deliverToView and the
 * invoke argument to its own types, so kind and captured value must match or a ClassCastException
 * is thrown. Kind 2 and the fallback branch return a modified copy of the incoming state. The
 * other branches act only through side effects and return Unit. The scanStarted flag means
 * something different per branch: it is forwarded, toggles an indicator, picks a counter, enables
 * resizing, or guards a refresh.
 */
package app.locationsettings

import app.bluetooth.BluetoothStateManager
import app.camera.settings2.DialogClickListener
import app.camera.sync.MediaContentViewHolder
import app.collections3.ButtonSets
import app.connection.ui.DismissListener
import app.consent.DisclosureResponse
import app.demo.ResultInfo
import app.dialog.AlertBuilder
import app.gallery4.DefaultToolbarState
import app.gallery4.GalleryBaseFragment
import app.gallery4.SelectionChanged
import app.gallery4.SelectionModeEntered
import app.gallery4.SelectionModeExited
import app.gallery4.SelectionToolbarState
import app.gallery4.ToolbarState
import app.gallery5.GalleryFragment
import app.gallery5.GalleryPresenter
import app.gallery5.GalleryView
import app.util2.LogHelper
import app.main.header.MainHeaderFragment
import app.main.header.MainHeaderView
import app.refresh.PollingPresenter
import app.scaffold.DialogButtonListener
import app.scan.ScanManager
import resources.PluralResource
import resources.StringResource
import app.util.log
import app.util.toDemoState
import app.viewmodel.invokeOnClose
import camera.metadata.ContentCredentials
import camera.metadata.ContentCredentialsUiState
import gallery.filter.DisableAction
import preview.PreviewButton
import preview.PreviewUiState
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.locationsettings.LocationSettingActivity

/**
 * Kinds 0 to 6 select explicit branches, and any other kind falls through to the preview-state
 * branch.
 */
class ViewActionDispatcher(
    private val deliverToView: Any?,
    private val scanStarted: Boolean,
    private val kind: Int,
) : (Any?) -> Any? {

    /**
     * Same fields with the first two parameters swapped, so call sites can pass the flag first;
     * kind keeps its meaning.
     */
    constructor(scanStarted: Boolean, deliverToView: Any?, kind: Int) : this(deliverToView, scanStarted, kind)

    override fun invoke(p1: Any?): Any {
        // Any value outside 0 to 6, negatives included, reaches the else branch, which requires a
        // PreviewUiState argument.
        when (kind) {
            0 -> {
                // Only an ACCEPTED disclosure response does anything; any other response returns
                // Unit without touching state.
                val selectedValue = p1 as DisclosureResponse
                val owner = deliverToView as LocationSettingActivity
                val state = owner.viewModellazyViewModel.value as LocationSettingViewModel
                val scanStarted = this.scanStarted
                if (selectedValue == DisclosureResponse.ACCEPTED) {
                    // Bluetooth is always included in the permission selection here. The resulting
                    // permissions travel with the flag into a ViewDeliverer of kind 0, which is
                    // handed to invokeOnClose on the view model.
                    val permissions = state.permissionSelection.selectPermissions(bindBluetooth = true)
                    state.invokeOnClose(ViewDeliverer(permissions, scanStarted, 0))
                }
                return Unit
            }

            1 -> {
                val view = p1 as MainHeaderView
                val scanStarted = this.scanStarted
                val state = deliverToView as Boolean
                val owner = view as MainHeaderFragment
                // The binding is touched only while the fragment is added, so a callback arriving
                // after detach does nothing.
                if (owner.isAdded) {
                    val binding = owner.binding
                    // The captured boolean picks the title: true gives the subscription title,
                    // false the plain one.
                    binding.title.setText(
                        if (state) R.string.main_header_title_subscription else R.string.main_header_title
                    )
                    val dot = binding.leicaLooksNewIndicator
                    // INVISIBLE rather than GONE keeps the dot's space in the layout when the flag
                    // is false.
                    dot.visibility = if (!scanStarted) View.INVISIBLE else View.VISIBLE
                }
                return Unit
            }

            2 -> {
                val selectedValue = p1 as ContentCredentialsUiState
                // The flag becomes isLoading and the captured value, possibly null, replaces the
                // credentials; all other fields come from the incoming state.
                return selectedValue.copy(
                    isLoading = scanStarted,
                    contentCredentials = deliverToView as ContentCredentials?,
                )
            }

            3 -> {
                val owner = deliverToView as ScanManager
                val scanStarted = this.scanStarted
                val activeEntry = owner.nonPairingCount
                val pairingEntry = owner.pairingCount
                // The flag chooses which counter this subscriber joins: true counts a pairing
                // subscriber, false a connecting one.
                if (scanStarted) {
                    // Observation starts only on the step from zero to one, so later subscribers
                    // of the same kind reuse it. For example, counts of pairing 0 and connecting 2
                    // plus a pairing subscriber become 1 and 2, and pairing observation starts
                    // once.
                    if (pairingEntry.incrementAndGet() == 1) {
                        owner.startObservingAdvertisements(isPairing = true)
                    }
                } else if (activeEntry.incrementAndGet() == 1) {
                    owner.startObservingAdvertisements(isPairing = false)
                }
                val pairingCount = pairingEntry.get()
                val activeCount = activeEntry.get()
                owner.logger.log(
                    "ScanManager",
                    "advertisementSubject#onSubscribe#subscriberCount: (pairing: $pairingCount,connecting: $activeCount)"
                )
                return Unit
            }

            4 -> {
                val owner = p1 as Drawable
                val scanStarted = this.scanStarted
                val state = deliverToView as MediaContentViewHolder
                // Margins are updated on every call; the resizing below runs only when the flag is
                // true.
                state.updateImageMargins()
                if (scanStarted) {
                    // The drawable's aspect ratio, as width over height.
                    val drawable = owner.intrinsicWidth.toFloat() / owner.intrinsicHeight
                    val binding = state.demoBinding
                    val metrics = binding.getRoot().context.resources.displayMetrics
                    val width = metrics.widthPixels
                    val height = metrics.heightPixels
                    // This is the height the image needs at full screen width. A 2000x1000
                    // drawable on a 1080x2400 screen has ratio 2.0, giving 540, which fits, so the
                    // views become 1080x540.
                    val aspect = (width.toFloat() / drawable).toInt()
                    val targetWidth: Int
                    val targetHeight: Int
                    // If full width would overflow the screen height, height is pinned instead. A
                    // 1000x2000 drawable (ratio 0.5) on 1080x1920 gives 2160 > 1920, so the views
                    // become 960x1920.
                    if (aspect > height) {
                        targetWidth = (drawable * height).toInt()
                        targetHeight = height
                    } else {
                        targetWidth = width
                        targetHeight = aspect
                    }
                    // The image view and the dim overlay get identical sizes so the overlay covers
                    // exactly the image.
                    binding.touchImageView.apply {
                        val layoutParams = getLayoutParams() as ViewGroup.LayoutParams
                        layoutParams.width = targetWidth
                        layoutParams.height = targetHeight
                        setLayoutParams(layoutParams)
                    }
                    binding.dimEffect.apply {
                        val layoutParams = getLayoutParams() as ViewGroup.LayoutParams
                        layoutParams.width = targetWidth
                        layoutParams.height = targetHeight
                        setLayoutParams(layoutParams)
                    }
                }
                return Unit
            }

            5 -> {
                val scanStarted = this.scanStarted
                // A refresh is emitted only when the flag is false; with true the call has no
                // effect.
                if (!scanStarted) {
                    (deliverToView as PollingPresenter).refreshSubject.emit()
                }
                return Unit
            }

            6 -> {
                val view = p1 as GalleryView
                val presenter = deliverToView as GalleryPresenter
                val selected = presenter.selection.selected
                val galleryFragment = view as GalleryBaseFragment
                // The fragment's selection is brought in line with the presenter's current
                // selection before the toolbar state is built.
                galleryFragment.applySelectionDiff(selected)
                val selection = presenter.selection
                val isSelectionModeEnabled = selection.isActive
                val storage = presenter.storage
                val stateSubject = presenter.stateSubject
                val uiState: ToolbarState
                // Each mode builds its toolbar state and changes the scaffold's fullscreen
                // requests in the opposite direction: selection mode adds one, normal mode removes
                // it.
                if (isSelectionModeEnabled) {
                    val selectedCount = selection.selected.size
                    // SelectionModeEntered is pushed before SelectionChanged, so observers see the
                    // mode switch before the new selection.
                    stateSubject.onNext(SelectionModeEntered)
                    stateSubject.onNext(SelectionChanged(selection.selected))
                    // A different title resource is used when every item is selected than for a
                    // partial selection.
                    val titleRes = if (selection.selected.size == selection.items.size) 2132017988 else 2132017974
                    val toolbarTitle = StringResource(arrayOf<Any>().asList(), titleRes)
                    // The last argument is true only while the presenter is not refreshing.
                    uiState = SelectionToolbarState(toolbarTitle, selectedCount, !presenter.isRefreshing)
                    val scaffoldViewModel = (view as GalleryFragment).scaffoldViewModel
                    val pendingRequests = scaffoldViewModel.pendingRequests
                    // The presenter is added to pendingRequests at most once. refreshSheetState
                    // runs only when it was newly added.
                    if (!pendingRequests.contains(presenter)) {
                        LogHelper.d("$presenter requested fullscreen")
                        pendingRequests.add(presenter)
                        scaffoldViewModel.refreshSheetState()
                    }
                } else {
                    val itemCount = selection.items.size
                    val hasItems = itemCount > 0
                    val fragment = view as GalleryFragment
                    fragment.setToolbarMenu(R.menu.gallery_menu)
                    // Tinting needs an added fragment with a context; otherwise the menu is set
                    // but its item stays untinted.
                    if (fragment.isAdded) {
                        val ctx = fragment.context
                        if (ctx != null) {
                            fragment.ensureViewCreated()
                            val toolbar = fragment.binding.toolbar
                            val menuItem = toolbar.menu.findItem(R.id.galleryFullImage)
                            if (menuItem != null) {
                                // With no items, the full-image entry is gray and disabled;
                                // otherwise it uses the fragment's active color and is enabled.
                                val iconColor = if (hasItems) fragment.activeIconColor else R.color.gray
                                menuItem.icon?.setTint(ctx.getColor(iconColor))
                                menuItem.isEnabled = hasItems
                            }
                            toolbar.setTitleTextColor(ctx.getColor(R.color.white))
                            toolbar.invalidate()
                        }
                    }
                    val isItemsEmpty = selection.items.isEmpty()
                    val isStorageEmpty = storage.entries().isEmpty()
                    val toolbarTitle = PluralResource(2131886085, itemCount, arrayOf<Any>(itemCount).asList())
                    // The boolean is true only when both the selection's items and the storage
                    // entries are empty.
                    uiState = DefaultToolbarState(toolbarTitle, isItemsEmpty && isStorageEmpty)
                    val scaffoldViewModel = fragment.scaffoldViewModel
                    LogHelper.d("$presenter repealed fullscreen request")
                    // In normal mode, removal and refreshSheetState run on every call, even when
                    // the presenter had no pending request.
                    scaffoldViewModel.pendingRequests.remove(presenter)
                    scaffoldViewModel.refreshSheetState()
                    stateSubject.onNext(SelectionModeExited)
                }
                galleryFragment.renderToolbar(uiState)
                val isRefreshing = presenter.isRefreshing
                val fragment = view as GalleryFragment
                // The refresh indicator is VISIBLE while refreshing and GONE otherwise, changed
                // only while the fragment is added.
                if (fragment.isAdded) {
                    fragment.binding.refreshIndicator.visibility = if (isRefreshing) View.VISIBLE else View.GONE
                }
                // The direction dialog is built and shown on every call made while isFirstLoad is
                // true. The positive button, negative button and dismiss handler each get their
                // own listener object.
                if (presenter.isFirstLoad) {
                    val context = fragment.requireActivity()
                    val builder = AlertBuilder(context)
                    builder.setTitle(R.string.direction_sheet_title)
                    builder.setMessage(R.string.direction_sheet_body)
                    builder.setPositiveButton(
                        R.string.direction_sheet_primary_message,
                        DialogButtonListener(2, fragment)
                    )
                    builder.setNegativeButton(
                        R.string.direction_sheet_secondary_message,
                        DialogClickListener(1)
                    )
                    builder.alertController.onDismissListener = DismissListener(3, fragment)
                    builder.create().show()
                }
                // Empty-state layout is adjusted only when the flag is true.
                if (scanStarted) {
                    val isItemsEmpty = selection.items.isEmpty()
                    val isStorageEmpty = storage.entries().isEmpty()
                    val isStorageShowing = !isStorageEmpty
                    // This is the fully empty case: no items and no storage entries. The toolbar
                    // is grayed, the full-image entry disabled, header scrolling turned off and a
                    // DisableAction sent.
                    if (isItemsEmpty && isStorageEmpty) {
                        val komposable = fragment.binding
                        fragment.setToolbarMenu(R.menu.gallery_menu)
                        val toolbar = komposable.toolbar
                        val menuItem = toolbar.menu.findItem(R.id.galleryFullImage)
                        // findItem is used without a null check, so the menu set just above must
                        // contain galleryFullImage.
                        menuItem.isEnabled = false
                        val gray = toolbar.resources.getColor(R.color.gray, null)
                        toolbar.setTitleTextColor(gray)
                        toolbar.invalidate()
                        toolbar.setOnClickListener(null)
                        fragment.updateEmptyState(false, true)
                        // Zero scroll flags keep the header fixed while nothing is listed.
                        fragment.params.scrollFlags = 0
                        val btn = fragment.binding
                        btn.scrollingHeader.layoutParams = fragment.params
                        fragment.actions.onNext(DisableAction)
                    } else {
                        // Selection mode counts only when items exist. The action layout is shown
                        // in that case but is never hidden here.
                        val isSelectionMode = !isItemsEmpty && selection.isActive
                        fragment.updateEmptyState(isStorageShowing, isItemsEmpty)
                        if (isSelectionMode) {
                            fragment.binding.selectionActionLayout.root.visibility = View.VISIBLE
                        }
                        // The grid shows only with items. Scroll flags are 3 with items and 0
                        // without, and take effect by reassigning the header's layout params.
                        fragment.binding.gridContainer.visibility = if (!isItemsEmpty) View.VISIBLE else View.GONE
                        fragment.params.scrollFlags = if (isItemsEmpty) 0 else 3
                        val bnav = fragment.binding
                        bnav.scrollingHeader.layoutParams = fragment.params
                    }
                }
                return Unit
            }

            else -> {
                // Fallback for every kind other than 0 to 6: maps a ResultInfo into the preview
                // state.
                val owner = p1 as PreviewUiState
                val scanStarted = this.scanStarted
                val density = deliverToView as ResultInfo
                val state = toDemoState(density.type)
                val mediaType = density.labelResId
                // Focus consumption is requested only for a positive label resource id; 0 or a
                // negative value leaves it false.
                val shouldTriggerFocusConsume = mediaType > 0
                // When the flag is false, the editor button is removed from the current button
                // set. When it is true, the visibility set is replaced by ButtonSets.EMPTY.
                return owner.copy(
                    demoState = state,
                    demoButtonLabelResId = mediaType,
                    focusState = owner.focusState.copy(shouldTriggerFocusConsume = shouldTriggerFocusConsume),
                    editorButtonVisibilityState = if (!scanStarted) owner.withoutButton(PreviewButton.EDITOR) else ButtonSets.EMPTY
                )
            }
        }
    }
}
