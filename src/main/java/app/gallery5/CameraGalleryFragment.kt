/*
 * Shows a camera's media gallery in a dark theme. It wires together a GalleryPresenter that holds
 * the gallery's state and selection, a scaffold view model that owns the home screen's sheet, and
 * collaborators created lazily through FragmentDependency, FragmentAction and ScopedProvider.
 * onCreate subscribes a thumbnail tracker to two subjects for load metrics and reattaches
 * callbacks to a download dialog restored under the "download/share" tag. onViewCreated starts the
 * state and event collectors, listeners and scroll tracking, which onDestroyView undoes, and
 * onDestroy completes the subjects. Starting a selection collapses and locks the app bar, shows
 * the bottom actions and adds the presenter to the scaffold's pending requests, and ending it
 * reverses those steps.
 */
package app.gallery5

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.actions.PendingAction
import app.camera.connection2.AlphaFadeListener
import app.callbacks.Callback
import app.camera.RxConsumer
import app.common.ScopedProvider
import app.download.CameraDownloadHandler
import app.download.DownloadHandler
import app.gallery.BaseGalleryFragment
import app.gallery.GalleryHeader
import app.gallery.GalleryScreen
import app.gallery.GallerySource
import app.gallery.GalleryViews
import app.gallery.SelectionEnded
import app.gallery.SelectionStarted
import app.gallery.list.GalleryScrollListener
import app.gallery4.GalleryEvent
import app.metrics.MetricsCompletion
import camera.CameraModel
import app.mvp.MvpPresenter
import app.scaffold.ScaffoldAction
import app.scaffold.ScaffoldViewModel
import app.screen.ToolbarConfig
import app.screen.ToolbarTheme
import app.scroll.ScrollListenerHost
import app.gallery.GalleryBottomActionTag
import app.gallery.Theme
import app.gallery2.DownloadDialogFragment
import app.gallery2.DownloadShareMediaState
import android.widget.Toast
import androidx.core.os.bundleOf
import com.evrerex.oneleicaapp.R
import app.stats.ThumbnailStats
import app.thumbnails.ThumbnailLoadedHandler
import app.thumbnails.ThumbnailLoadingTracker
import app.toolbar.FragmentToolbarConfig
import app.tracking.CameraGalleryAnalytics
import app.tracking.GalleryAnalytics
import app.util2.LoadingIndicator
import theme.LocalAppColors
import theme.LocalAppTypography
import app.util2.viewBinding
import app.util.cameraModel
import app.util.repeatWhileStarted
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref
import timber.log.Timber
import com.google.android.material.appbar.AppBarLayout
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.databinding.FragmentCameraGalleryBinding
import app.details.DetailsFunctions
import com.evrerex.oneleicaapp.resources.widget.DisableAppBarBehavior
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Flowable
import app.gallery4.GalleryAdapter
import app.gallery4.ItemSelectionAction
import filter.BaseFilterDialog
import filter.DarkFilterDialog
import filterrepository.FilterRepository
import observables.ErrorFlatMapper

class CameraGalleryFragment :
  BaseGalleryFragment<GalleryPresenter, GalleryView>(),
  GalleryView,
  ScrollListenerHost,
  GalleryScreen {

  /** The toolbar's action; the home screen sets it (disconnect, or finish). */
  var toolbarState: () -> Any? = PendingAction(16)

  /** The presenter, which also holds the gallery's state. */
  val viewModel: GalleryPresenter
    get() = mvpDelegate.presenter as GalleryPresenter

  /**
   * NONE mode does no locking. The value is read only through scaffoldViewModel(), which the shown
   * code calls from lifecycle and UI callbacks.
   */
  val scaffoldViewModelLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.NONE, ScopedProvider(24, this, FragmentDependency(this, 0)))

  val viewBinding: FragmentCameraGalleryBinding by viewBinding(FragmentCameraGalleryBinding::bind)

  /**
   * The same listener instance is added in onViewCreated and removed in onDestroyView, so it must
   * not be replaced between the two.
   */
  val scrollListener = GalleryScrollListener(1, this)

  val settingsLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, FragmentDependency(this, 1))

  val permissionsLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, FragmentDependency(this, 2))

  /**
   * onDestroy reads this value to clear the header's listener, which creates the header if nothing
   * has read it before.
   */
  val headerLazy: Lazy<Any?> = lazy(FragmentAction(this, 1))

  val presenterLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, ScopedProvider(25, this, FragmentAction(this, 2)))

  val eventsLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, FragmentDependency(this, 3))

  val toolbarStateLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, FragmentDependency(this, 4))

  /**
   * This is handed to the thumbnail handler in onCreate along with the tracker's other shared
   * state.
   */
  val firstPageCountFunction = FragmentAction(this, 3)

  val thumbnailTrackerLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, FragmentDependency(this, 5))

  /**
   * This is true only from the end of onViewCreated's setup until onDestroyView. onScroll and
   * isScrollTrackingEnabled read it, so scroll events reach the scaffold only while a view exists.
   */
  var isViewActive = false

  /** Whether the app bar is fully expanded (the grid at its top); the app bar's offset listener sets it. */
  @JvmField
  var isViewReady = false

  /**
   * This is the subscription to the scaffold's sheet state. It is made per view and disposed in
   * onDestroyView.
   */
  var scaffoldEventsDisposable: Disposable? = null

  /**
   * The tracker's metrics handler consumes these events. onDestroy completes this subject, which
   * runs the MetricsCompletion handler.
   */
  val thumbnailLoadedEvents: PublishSubject<Any> = PublishSubject.create()

  /**
   * Each event here goes to the tracker's cancel consumer, which shares the counter with the
   * loaded-events handler.
   */
  val trackingCancelledEvents: PublishSubject<Any> = PublishSubject.create()

  /**
   * onDestroyView calls clear rather than dispose, so this composite stays usable for the next
   * view.
   */
  val viewDisposables = CompositeDisposable()

  /**
   * This is read from the collapsing toolbar in each onViewCreated.
   */
  var collapsingToolbarParams: AppBarLayout.LayoutParams? = null

  val downloadLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, FragmentDependency(this, 6))

  val analyticsLazy: Lazy<Any?> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, FragmentDependency(this, 7))

  /**
   * onDestroyView hides this dialog and sets it to null, so it holds no reference past the view's
   * life.
   */
  var dialog: BottomSheetDialog? = null

  override fun header(): GalleryHeader = headerLazy.value as CameraGalleryHeader

  override fun detailsIntent(photoId: String): Intent {
    val context = requireContext()
    return DetailsFunctions.createIntent(context, LocationFrom.CameraGallery, photoId, false)
  }

  override fun toolbarTheme(): ToolbarTheme = ToolbarTheme.DARK

  override fun toolbarConfig(): ToolbarConfig = FragmentToolbarConfig(14, this)

  override fun gallerySource(): GallerySource =
    (mvpDelegate.presenter as GalleryPresenter).gallerySource

  override fun refreshEvents(): Observable<*> =
    (mvpDelegate.presenter as GalleryPresenter).refreshSubject.hide()

  override fun galleryViews(): GalleryViews = GalleryViews(viewBinding)

  override fun onSelectionStarted(event: SelectionStarted) {
    // The app bar collapses at once, without animation, and its drag is turned off before the base
    // class starts the selection.
    viewBinding.appBar.setExpanded(false, false)
    setAppBarScrollEnabled(false)
    super.onSelectionStarted(event)
    // The selection's actions (download, share, delete) show while selection mode is on.
    viewBinding.galleryBottomActions.updateActions(Theme.DARK, CameraMediaActions.HAS_IGNORED_MEDIA.actions().map { it.copy(enabled = true) })
    // The gallery takes the whole home while it selects: its request hides the phone sheet.
    val pendingRequests = scaffoldViewModel().pendingRequests
    // The contains check adds the presenter only once, for example when a drag selection starts
    // again during a selection. The sheet refreshes only when the list has changed.
    if (!pendingRequests.contains(viewModel)) {
      Timber.d("$viewModel requested fullscreen")
      pendingRequests.add(viewModel)
      scaffoldViewModel().refreshSheetState()
    }
  }

  /**
   * Restores the app bar drag that onSelectionStarted turned off, and the header (title, Remote control) it collapsed.
   */
  override fun onSelectionEnded(event: SelectionEnded) {
    setAppBarScrollEnabled(true)
    viewBinding.appBar.setExpanded(true, false)
    super.onSelectionEnded(event)
    // The bottom actions are hidden here and shown again only by onSelectionStarted.
    viewBinding.galleryBottomActions.visibility = View.GONE
    Timber.d("$viewModel repealed fullscreen request")
    // The sheet refreshes on every end of a selection, even when the presenter was not in the
    // pending requests.
    scaffoldViewModel().pendingRequests.remove(viewModel)
    scaffoldViewModel().refreshSheetState()
  }

  /** An action of the selection's bar: download and share open the download dialog, delete asks before it deletes on the camera. */
  fun onSelectionAction(action: GalleryBottomActionTag) {
    when (action) {
      GalleryBottomActionTag.DOWNLOAD -> showDownloadDialog(2)
      GalleryBottomActionTag.SHARE -> showDownloadDialog(0)
      // The selection's values pass as a set, so any duplicates collapse before the presenter
      // deletes them.
      GalleryBottomActionTag.DELETE -> viewModel.deleteMedia(viewModel.selection.values.toSet())
      else -> Unit
    }
  }

  /** The delete question's answer: agreed, the deletion takes the selection as it is and the selection ends; Cancel keeps it. */
  fun onDeleteAnswered(agreed: Boolean) {
    if (agreed) {
      viewModel.onSelectAll()
      viewModel.onDeleteClicked()
    }
  }

  /**
   * The download dialog over the selected media; mask 2 downloads only, 0 shares. More than 250
   * selected items show a toast and no dialog; exactly 250 still opens it.
   */
  fun showDownloadDialog(mask: Int) {
    val selected = viewModel.selection.selectedIds
    if (selected.size > 250) {
      Toast.makeText(context, getString(R.string.photoselection_maxamount, 250), Toast.LENGTH_LONG).show()
      return
    }
    val dialog = DownloadDialogFragment()
    // The ids are copied into a list, and the mask goes into the state with them, so a recreated
    // dialog still knows whether to download or share.
    dialog.arguments = bundleOf("media_state" to DownloadShareMediaState(selected.toList(), false, false, mask))
    // The "download/share" tag must match the lookup in onCreate so the callbacks are reattached
    // after recreation.
    dialog.onDismissCallback = { FragmentAction(this, 0)() }
    // Code 19 is the same result callback that onCreate reattaches and that
    // CameraGalleryEventHandler's action 0 sets.
    dialog.onFileTypeSelected = Callback(19, this)
    dialog.show(childFragmentManager, "download/share")
  }

  /**
   * While busy, the button shows a loading indicator and the busy label and has no click handler
   * or background. Otherwise it shows an icon and the idle label on a rounded background and takes
   * taps. Both cases keep a height of 80dp.
   */
  @Composable
  fun RemoteControlButton(state: GalleryState, onClick: () -> Unit, modifier: Modifier) {
    var buttonModifier = modifier
    // Click handling and the background are added only when the state is not busy, so taps during
    // a busy state do nothing.
    if (!state.isBusy) {
      buttonModifier = modifier
        .clickable(onClick = { onClick() })
        .background(LocalAppColors.current.buttonBackground, RoundedCornerShape(8.dp))
    }
    Box(modifier = buttonModifier.height(80.dp), contentAlignment = Alignment.Center) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        val isBusy = state.isBusy
        if (isBusy) {
          LoadingIndicator(modifier = Modifier.size(24.dp))
        } else {
          Icon(
            painter = painterResource(2131231171),
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = LocalAppColors.current.onButton,
          )
        }
        Spacer(modifier = Modifier.width(8.dp))
        Text(
          text = stringResource(if (isBusy) 2132018003 else 2132018002),
          color = LocalAppColors.current.onButton,
          style = LocalAppTypography.current.button,
        )
      }
    }
  }

  fun scaffoldViewModel(): ScaffoldViewModel = scaffoldViewModelLazy.value as ScaffoldViewModel

  fun showEmptyView(filtersApplied: Boolean, isEmpty: Boolean) {
    val emptyView = viewBinding.emptyView
    // The two empty views exclude each other. With filters applied and no items, only the filtered
    // one shows; with items present, both are hidden.
    emptyView.visibility = if (!filtersApplied && isEmpty) View.VISIBLE else View.GONE
    val emptyViewFiltersApplied = viewBinding.emptyViewFiltersApplied
    emptyViewFiltersApplied.visibility = if (filtersApplied && isEmpty) View.VISIBLE else View.GONE
  }

  fun setAppBarScrollEnabled(enabled: Boolean) {
    val layoutParams = viewBinding.appBar.layoutParams as CoordinatorLayout.LayoutParams
    // The safe cast makes this a no-op when the app bar's behavior is not a DisableAppBarBehavior.
    val behavior = layoutParams.behavior as? DisableAppBarBehavior
    if (behavior != null) {
      behavior.scrollEnabled = enabled
    }
  }

  override fun onScroll(x: Float, y: Float) {
    if (isViewActive) {
      // Only the x offset reaches the scaffold, as a ScaffoldAction with code 0.
      scaffoldViewModel().dispatch(ScaffoldAction(0, x))
    }
  }

  override fun isScrollTrackingEnabled(): Boolean = isViewActive

  override fun providePresenter(): MvpPresenter = presenterLazy.value as GalleryPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The tracker is set up once per fragment instance in onCreate, not per view, so its metrics
    // run across view recreation until onDestroy.
    val tracker = thumbnailTrackerLazy.value as ThumbnailLoadingTracker
    val loadedEvents: Observable<Any> = thumbnailLoadedEvents.hide()
    val cancelledEvents: Observable<Any> = trackingCancelledEvents.hide()
    val loadFirstPageCount = firstPageCountFunction
    Timber.d("ThumbnailLoadingTracker onCreate")
    val camera = tracker.cameraRepository.getSession()
    // Without a session, the model falls back to CameraModel.UNKNOWN, so ThumbnailStats always
    // gets a model.
    val model = camera?.let { cameraModel(it) } ?: CameraModel.UNKNOWN
    Timber.d("ThumbnailTracker: Collecting metrics")
    // The loaded-events handler measures its timings from this mark.
    val startMark = tracker.timeSource.markNow()
    // shared mutable state for the subscribers below
    val finished = Ref.BooleanRef()
    val firstResult = Ref.ObjectRef<Long?>()
    val stats = ThumbnailStats(model)
    val counter = Ref.IntRef()
    val lastResult = Ref.ObjectRef<Long?>()
    // Both disposables are kept on the tracker itself.
    tracker.cancelDisposable = cancelledEvents.subscribe(RxConsumer(22, counter))
    tracker.metricsDisposable = loadedEvents.subscribeBy(
      onError = Callback(1, tracker),
      onComplete = MetricsCompletion(firstResult, finished, tracker, stats, 1),
      onNext = ThumbnailLoadedHandler(
        finished, firstResult, stats, tracker, startMark, lastResult, loadFirstPageCount, counter,
      ),
    )
    // The fragment manager restores the dialog after recreation but not the callbacks it held, so
    // they are set again to point at this fragment.
    if (savedInstanceState != null) {
      val fragment = childFragmentManager.findFragmentByTag("download/share")
      if (fragment != null) {
        val shareDialog = fragment as DownloadDialogFragment
        shareDialog.onDismissCallback = { FragmentAction(this, 0)() }
        shareDialog.onFileTypeSelected = Callback(19, this)
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // The base class's returned view is not used; this fragment's own layout is inflated without
    // attaching it to the container.
    super.onCreateView(inflater, container, savedInstanceState)
    val view = inflater.inflate(R.layout.fragment_camera_gallery, container, false)
    // This asks for a new insets dispatch, which the listener set below receives.
    ViewCompat.requestApplyInsets(view.rootView)
    // The gallery's content stays below the status bar.
    ViewCompat.setOnApplyWindowInsetsListener(view.rootView) { v, insets ->
      v.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
      // The insets are returned unconsumed, so child views also receive them.
      insets
    }
    return view
  }

  override fun onDestroy() {
    super.onDestroy()
    // Completing both subjects ends the tracker's subscriptions; for loaded events this runs the
    // MetricsCompletion handler.
    thumbnailLoadedEvents.onComplete()
    trackingCancelledEvents.onComplete()
    (headerLazy.value as CameraGalleryHeader).listener = null
  }

  override fun onDestroyView() {
    super.onDestroyView()
    isViewActive = false
    // Each per-view subscription and listener set up in onViewCreated is released here, so a new
    // view does not add a second copy.
    scaffoldEventsDisposable?.dispose()
    viewDisposables.clear()
    viewBinding.recyclerView.removeOnScrollListener(scrollListener)
    viewBinding.recyclerView.removeOnScrollListener(viewModel.scrollIdleFlow)
    // The dialog is hidden and dropped so it keeps no reference to the destroyed view.
    dialog?.hide()
    dialog = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    repeatWhileStarted(GalleryStateCollector(this))
    repeatWhileStarted(GalleryEventCollector(this))
    viewBinding.toolbar.setTitleTextAppearance(requireContext(), 2132082716)
    // The sheet-state subscription is made per view, and onDestroyView disposes it.
    scaffoldEventsDisposable = scaffoldViewModel().sheetState.subscribe(RxConsumer(26, this))
    val binding = viewBinding
    collapsingToolbarParams = binding.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
    val appBar = binding.appBar
    // This listener follows the app bar's offset while the view lives.
    appBar.addOnOffsetChangedListener(AlphaFadeListener(this, binding, 1))
    appBar.isClickable = true
    appBar.setOnClickListener(FragmentClickListener(this, 1))
    resources.getDimensionPixelSize(R.dimen.scaffold_navigation_bar_height)
    resources.getDimensionPixelSize(R.dimen.camera_gallery_header_height)
    resources.getDimensionPixelSize(R.dimen.camera_gallery_padding)
    resources.getDimensionPixelSize(R.dimen.camera_gallery_header_padding)
    // The flag is set before the scroll listeners are added, so the first scroll event already
    // reaches the scaffold.
    isViewActive = true
    viewBinding.recyclerView.addOnScrollListener(scrollListener)
    viewBinding.recyclerView.addOnScrollListener(viewModel.scrollIdleFlow)
    viewBinding.actionButton.setOnClickListener(FragmentClickListener(this, 0))
    // Both the bottom bar and the selection info text route through onSelectionAction, so they
    // share its handling.
    viewBinding.galleryBottomActions.setClickListener { action, _ -> onSelectionAction(action) }
    // The selection bar's text ("Delete n items") deletes as the bar's delete does; its button ends the selection.
    viewBinding.selectionModeInfo.selectionAction.setOnClickListener { onSelectionAction(GalleryBottomActionTag.DELETE) }
    // The selection info button shows the platform's "Cancel" text.
    viewBinding.selectionModeInfo.selectionActionButton.setText(android.R.string.cancel)
    // Tied to viewLifecycleOwner, this listener is removed when the view is destroyed. The
    // dialog's answer is read as a boolean under "delete_dialog_result_key".
    childFragmentManager.setFragmentResultListener("delete_dialog_result", viewLifecycleOwner) { _, result ->
      onDeleteAnswered(result.getBoolean("delete_dialog_result_key"))
    }
  }

  override fun updateMenu() {
    super.updateMenu()
    val item = viewBinding.toolbar.menu.findItem(R.id.action_gallery_filter)
    // The isAdded check keeps requireContext from being called on a detached fragment, where it
    // would throw.
    if (item != null && isAdded) {
      val icon = item.icon
      icon?.setTint(requireContext().getColor(toolbarIconColorRes.value))
    }
  }

  /** The presenter shows its state: the menu, and its selection as the grid's. */
  override fun refreshMenu() {
    updateMenu()
    // Each refresh emits the whole current selection as one list, which getActions passes on.
    selectionActions.onNext(ItemSelectionAction(viewModel.selection.values.toList()))
  }

  /** The presenter's selection, each time it shows its state. */
  private val selectionActions: PublishSubject<Any> = PublishSubject.create()

  /**
   * The selection subject is exposed wrapped in ErrorFlatMapper with code 0.
   */
  override fun getActions() = ErrorFlatMapper(selectionActions, 0)

  /** A tap opens the item's details; a drag selects or unselects the items it passes in the presenter's selection. */
  override fun createGalleryAdapter() =
    GalleryAdapter(Flowable.empty<Any>(), gallerySource().mediaLoader, { startActivity(detailsIntent(it)) }, { id, selected -> viewModel.setSelected(id, selected) })

  /**
   * Filters come from the presenter, so the dialog and the presenter share one repository.
   */
  override fun getFilterRepository(): FilterRepository = viewModel.filters

  /**
   * The dialog is created on first use, and the same instance is returned on every later call.
   */
  private val sortFilterDialog by lazy { DarkFilterDialog() }

  override fun getSortFilterDialog(): BaseFilterDialog = sortFilterDialog

  /** The camera gallery shows its progress through its state, not through gallery events. */
  override fun onGalleryEvent(event: GalleryEvent) = Unit

  /** The selection's mode shows, and a drag from this item selects the items it passes. */
  override fun startDragSelection(mediaObjectId: String) {
    // Selection mode starts first, collapsing the app bar and requesting full screen, before the
    // drag begins at this item.
    onSelectionStarted(SelectionStarted(mediaObjectId))
    onDragSelectStart(mediaObjectId)
  }

  override fun collapseAppBar() {
    // This collapse is animated, unlike the instant collapse when a selection starts.
    viewBinding.appBar.setExpanded(false, true)
  }

  /**
   * The lazy value is cast to CameraDownloadHandler, so the dependency must produce that type.
   */
  override fun downloadHandler(): DownloadHandler = downloadLazy.value as CameraDownloadHandler

  /**
   * The lazy value is cast to CameraGalleryAnalytics, so the dependency must produce that type.
   */
  override fun analyticsTracker(): GalleryAnalytics = analyticsLazy.value as CameraGalleryAnalytics

  companion object {
    /** The home screen shows a new camera gallery as its content. */
    fun newInstance() = CameraGalleryFragment()
  }
}
