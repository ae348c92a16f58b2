package com.evrerex.oneleicaapp.gallery.details.camera

import actions.CameraDetailsViewActionHandler
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.callback.CallbackDispatcher
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.mediastore.Media
import databinding.ActivityCameraGalleryDetailsBinding
import media.deletion.SingleMediaDeletion
import details.ActionsSubject
import details.ActivityActionReceiver
import details.CameraGalleryDetailsPresenter
import details.DetailsIntents
import details.DetailsMappers
import details.HostActions
import details.LazyBindingFactory
import details.TetheredConnection
import details.UntetheredConnection
import details.WidgetVisibilityBinder
import dialog.MessageDialogFragment
import app.gallery2.DownloadDialogFragment
import app.gallery2.DownloadShareMediaState
import app.ui.main.BaseMediaActivity
import gallery.BaseMediaViewModel
import app.scaffold.ViewActionHandler
import initializers.PresenterInitializer
import insets.InitialMarginsInsetsListener
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.io.File
import listeners.BottomActionsClickListener
import app.media2.MediaInfo
import media.MediaUpdate
import app.ui.main.MediaDetailPresenter
import streams.RelayStreams
import app.ble.TaskRunner
import app.gallery.Theme

class CameraGalleryDetailsActivity : BaseMediaActivity() {

  var showAutoTransferUnsupported = false

  /**
   * SYNCHRONIZED, unlike the binding, so concurrent first calls to observeMediaUpdates build a
   * single instance.
   */
  private val mediaUpdatesLazy: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LazyBindingFactory(this, 0))

  /**
   * No locking, so every access must come from the same thread.
   */
  private val viewBindingLazy: Lazy<Any> = lazy(LazyThreadSafetyMode.NONE, LazyBindingFactory(this, 1))

  val viewBinding: ActivityCameraGalleryDetailsBinding
    get() = viewBindingLazy.value as ActivityCameraGalleryDetailsBinding

  override fun applyImmersiveMode(
    isVisible: Boolean,
    isTemporarilyShown: Boolean,
    userRequested: Boolean) {
    // Bar visibility is recomputed before the tethered bar state is set.
    updateBottomActionsVisibility()
    // In untethered mode only the visibility update above applies.
    if ((presenterHolder.presenter as CameraGalleryDetailsPresenter).connectionMode.isTethered()) {
      val tetheredBar = viewBinding.tetheredBar
      if (isVisible) {
        tetheredBar.setState(3)
      } else {
        tetheredBar.setState(2)
      }
    }
    super.applyImmersiveMode(isVisible, isTemporarilyShown, userRequested)
  }

  fun updateBottomActionsVisibility() {
    val binding = viewBinding
    val holder = presenterHolder
    val tethered = (holder.presenter as CameraGalleryDetailsPresenter).connectionMode.isTethered()
    // The unsupported-auto-transfer background needs tethered mode, the flag set, and visible
    // controls, all three.
    val visible = tethered && showAutoTransferUnsupported && (holder.presenter as BaseMediaViewModel).isControlsVisible
    binding.autoTransferUnsupportedBackgroundView.visibility = if (visible) View.VISIBLE else View.GONE
    // Exactly one of tetheredBar and defaultBar is visible at any time.
    binding.tetheredBar.visibility = if (tethered) View.VISIBLE else View.GONE
    binding.defaultBar.visibility = if (tethered) View.GONE else View.VISIBLE
  }

  override fun showDownloadShare(mediaInfo: MediaInfo, file: File) {
    val selectedIds = listOf(mediaInfo.mediaId)
    val dialog = DownloadDialogFragment()
    // Single item, non-tethered, with no delete option. onShareSelected builds the same dialog but
    // allows delete.
    val state = DownloadShareMediaState(selectedIds, isTethered = false, showDelete = false)
    dialog.arguments = bundleOf("media_state" to state)
    dialog.actionListener = CallbackDispatcher(19, this)
    dialog.show(supportFragmentManager, "download/share")
  }

  override fun createPresenter(): MediaDetailPresenter {
    val owner = TaskRunner(14, this)
    // The lazy is read as soon as it is created, so this is effectively direct construction.
    return lazy(LazyThreadSafetyMode.SYNCHRONIZED, PresenterInitializer(15, this, owner)).value as CameraGalleryDetailsPresenter
  }

  override fun onMediaClicked(media: Media, locationFrom: LocationFrom) {
    GallerySource.CREATOR
  }

  override fun showDeleteDialog(deletion: SingleMediaDeletion) {
    val text = deletion.message()
    val resources = resources
    val resolvedMessage = text.resolve(resources)
    val dialog = MessageDialogFragment()
    dialog.arguments = bundleOf("message" to resolvedMessage)
    dialog.show(supportFragmentManager, "delete_fragment_alert")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(viewBinding.root)
    val holder = presenterHolder
    // Without extras, no mode is pushed and the presenter keeps whatever mode it already holds.
    intent?.extras?.let { extras ->
      val presenter = holder.presenter as CameraGalleryDetailsPresenter
      val tethered = extras.getBoolean("bundle_tethered_mode", false)
      val mode = if (tethered) TetheredConnection else UntetheredConnection
      presenter.connectionMode.relay.accept(mode)
      presenter.autoTransferSupported.accept(presenter.isAutoTransferSupported())
    }
    val tetheredBar = viewBinding.tetheredBar
    // Margins are captured before any insets arrive. Without MarginLayoutParams, 0 is used.
    val initialLeft = (tetheredBar.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
    val initialTop = (tetheredBar.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    // Window insets are applied on top of the bar's initial margins.
    ViewCompat.setOnApplyWindowInsetsListener(tetheredBar, InitialMarginsInsetsListener(initialLeft, initialTop))

    val presenter = holder.presenter as CameraGalleryDetailsPresenter
    val relay = presenter.connectionMode.relay
    // doOnNext sits before distinctUntilChanged, so HostActions sees repeated modes while the
    // receiver sees only changes.
    val connectionDisposable = RelayStreams.observe(relay, relay)
      .observeOn(presenter.uiScheduler)
      .doOnNext(HostActions(presenter, 0))
      .distinctUntilChanged()
      .subscribe(ActivityActionReceiver(this, 1))
    disposables += connectionDisposable

    // Each state stream is mapped, filtered and deduplicated, so its widget updates only when its
    // value changes.
    disposables.add(
        presenter.observeState()
          .map(DetailsMappers.toDetailsState)
          .filter(DetailsIntents.hasDetailsState)
          .map(DetailsMappers.toDetailsValue)
          .distinctUntilChanged()
          .subscribe(ActivityActionReceiver(this, 0))
    )
    val bottomActions = viewBinding.bottomActions
    bottomActions.setClickListener(BottomActionsClickListener(28, this))
    bottomActions.setup(Theme.DARK, presenter.getBottomActions())
    disposables.add(
        presenter.observeState()
          .map(DetailsMappers.toSelectionState)
          .filter(DetailsIntents.hasSelectionState)
          .map(DetailsMappers.toSelectionValue)
          .distinctUntilChanged()
          .subscribe(WidgetVisibilityBinder(bottomActions, 1))
    )
    disposables.add(
        presenter.observeState()
          .map(DetailsMappers.toEnabledState)
          .filter(DetailsIntents.hasEnabledState)
          .distinctUntilChanged()
          .subscribe(WidgetVisibilityBinder(bottomActions, 2))
    )
    disposables.add(
        presenter.observeState()
          .map(DetailsMappers.toActionMode)
          .distinctUntilChanged()
          .subscribe(WidgetVisibilityBinder(bottomActions, 0))
    )
    // The cast throws ClassCastException if the delegate is not an ActionsSubject. hide() hides
    // the subject's identity from subscribers.
    val events = (presenter.actions.delegate as ActionsSubject).events
    disposables.add(
        events.hide()
          .observeOn(presenter.uiScheduler)
          .subscribe(ActivityActionReceiver(this, 2))
    )
  }

  override fun onShareSelected(selectedId: String) {
    val selectedIds = listOf(selectedId)
    val dialog = DownloadDialogFragment()
    val state = DownloadShareMediaState(selectedFilesIds = selectedIds, showDelete = true)
    dialog.arguments = bundleOf("media_state" to state)
    dialog.actionListener = CallbackDispatcher(19, this)
    dialog.show(supportFragmentManager, "download/share")
  }

  override fun getLocationFrom(): LocationFrom {
    val locationFrom =
      intent?.extras?.getSerializable("bundle_location_from") as? LocationFrom ?: return LocationFrom.CameraGallery
    return locationFrom
  }

  override fun observeMediaUpdates(): Flowable<MediaUpdate> {
    val mediaUpdates = mediaUpdatesLazy.value as Flowable<*>
    // cast() fails at emission time if an element is not a MediaUpdate.
    return mediaUpdates.cast(MediaUpdate::class.java)
  }

  override fun createViewActionHandler(): ViewActionHandler {
    return CameraDetailsViewActionHandler(viewBinding)
  }
}
