package com.evrerex.oneleicaapp.gallery.details.camera

import android.app.PendingIntent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.mediastore.Media
import databinding.ActivityCameraGalleryDetailsBinding
import media.deletion.SingleMediaDeletion
import details.CameraGalleryDetailsPresenter
import details.CameraMediaBinder
import details.TetheredConnection
import details.UntetheredConnection
import dialogs.DeleteMediaDialogFragment
import app.gallery2.DownloadDialogFragment
import app.gallery2.DownloadShareMediaState
import app.ui.main.BaseMediaActivity
import app.base.BasePresenter
import eventstreams.EventStreams
import gallerybase.MediaBinder
import io.reactivex.rxjava3.kotlin.plusAssign
import java.io.File
import app.media2.MediaInfo
import io.reactivex.rxjava3.core.Observable
import app.ui.main.MediaDetailPresenter
import app.gallery.GalleryBottomActionTag
import app.gallery.Theme
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CameraGalleryDetailsActivity : BaseMediaActivity() {

  var showAutoTransferUnsupported = false

  /**
   * Built once, on first read; only mediaChanges reads it.
   */
  private val mediaUpdatesLazy: Lazy<Observable<Any>> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    EventStreams.from(allMediaPresenter as MediaDetailPresenter)
  }

  /**
   * No locking, so every access must come from the same thread.
   */
  override val binding: ActivityCameraGalleryDetailsBinding by lazy(LazyThreadSafetyMode.NONE) {
    ActivityCameraGalleryDetailsBinding.inflate(layoutInflater)
  }

  override fun applyImmersiveMode(
    isVisible: Boolean,
    isTemporarilyShown: Boolean,
    userRequested: Boolean) {
    // Bar visibility is recomputed before the tethered bar state is set.
    updateBottomActionsVisibility()
    // In untethered mode only the visibility update above applies.
    if ((presenterHolder.presenter as CameraGalleryDetailsPresenter).connectionMode.isTethered()) {
      // The tethered bar is active while the controls show.
      binding.tetheredBar.isActivated = isVisible
    }
    super.applyImmersiveMode(isVisible, isTemporarilyShown, userRequested)
  }

  fun updateBottomActionsVisibility() {
    val binding = binding
    val holder = presenterHolder
    val tethered = (holder.presenter as CameraGalleryDetailsPresenter).connectionMode.isTethered()
    // The unsupported-auto-transfer background needs tethered mode, the flag set, and visible
    // controls, all three.
    val visible = tethered && showAutoTransferUnsupported && (holder.presenter as MediaDetailPresenter).isInteractive
    binding.autoTransferUnsupportedBackgroundView.visibility = if (visible) View.VISIBLE else View.GONE
    // Exactly one of tetheredBar and defaultBar is visible at any time.
    binding.tetheredBar.visibility = if (tethered) View.VISIBLE else View.GONE
    binding.defaultBar.visibility = if (tethered) View.GONE else View.VISIBLE
  }

  override fun downloadAndShare(mediaInfo: MediaInfo, file: File) {
    val selectedIds = listOf(mediaInfo.mediaId)
    val dialog = DownloadDialogFragment()
    // Single camera item, shared from the details. downloadMedia builds the same dialog to
    // download only.
    val state = DownloadShareMediaState(selectedIds, false, true, 0)
    dialog.arguments = bundleOf("media_state" to state)
    dialog.show(supportFragmentManager, "download/share")
  }

  override val allMediaPresenter: BasePresenter<*>
    get() {
      // Koin's viewModel delegate keeps one presenter in this activity's ViewModelStore; the
      // extras (content id, tethered mode) are read only when it is first created.
      val presenter: CameraGalleryDetailsPresenter by viewModel { parametersOf(intent.extras) }
      return presenter
    }

  /** Camera media are printed from the phone's gallery once downloaded. */
  override fun print(media: Media, locationFrom: LocationFrom) = Unit

  /** The camera's card is no MediaStore: its media need no system delete request. */
  override fun onMediaDeleteRequest(intent: PendingIntent) = Unit

  /** One binder for all pages, so a page bound again drops the load it started before. */
  private val pageBinder: MediaBinder by lazy(LazyThreadSafetyMode.NONE) { CameraMediaBinder(get()) }

  override fun getMediaBinder(): MediaBinder = pageBinder

  override fun share(deletion: SingleMediaDeletion) {
    val text = deletion.message
    val resources = resources
    val resolvedMessage = text.resolve(resources)
    val dialog = DeleteMediaDialogFragment()
    dialog.arguments = bundleOf("message" to resolvedMessage)
    dialog.show(supportFragmentManager, "delete_fragment_alert")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    val holder = presenterHolder
    // Without extras, no mode is pushed and the presenter keeps whatever mode it already holds.
    intent?.extras?.let { extras ->
      val presenter = holder.presenter as CameraGalleryDetailsPresenter
      if (extras.containsKey("bundle_tethered_mode")) {
        val tethered = extras.getBoolean("bundle_tethered_mode", false)
        val mode = if (tethered) TetheredConnection else UntetheredConnection
        presenter.connectionMode.relay.accept(mode)
      }
      presenter.autoTransferSupported.accept(presenter.isAutoTransferSupported())
    }
    val presenter = holder.presenter as CameraGalleryDetailsPresenter
    val relay = presenter.connectionMode.relay
    // Only changes of the mode reach the bars; once tethered, the extra is dropped so that it is
    // pushed only once.
    disposables += relay
      .observeOn(presenter.uiScheduler)
      .distinctUntilChanged()
      .subscribe { mode ->
        updateBottomActionsVisibility()
        if (mode == TetheredConnection) intent?.removeExtra("bundle_tethered_mode")
      }

    val bottomActions = binding.bottomActions
    bottomActions.setClickListener { action, _ -> onBottomAction(action) }
    bottomActions.updateActions(Theme.DARK, presenter.getBottomActions())
  }

  /** The bar's actions on the media object shown. */
  private fun onBottomAction(action: GalleryBottomActionTag) {
    val presenter = presenterHolder.presenter as CameraGalleryDetailsPresenter
    val mediaObjectId = presenter.currentMediaObjectId ?: return
    when (action) {
      GalleryBottomActionTag.DOWNLOAD -> downloadMedia(mediaObjectId)
      GalleryBottomActionTag.SHARE -> downloadAndShare(MediaInfo(mediaObjectId, 0, 0), File(mediaObjectId))
      GalleryBottomActionTag.DELETE -> share(SingleMediaDeletion(true, getMediaLocation()))
      else -> Unit
    }
  }

  override fun downloadMedia(selectedId: String) {
    val selectedIds = listOf(selectedId)
    val dialog = DownloadDialogFragment()
    // Mask 2: download only, with the option to delete on the camera afterwards.
    val state = DownloadShareMediaState(selectedIds, false, true, 2)
    dialog.arguments = bundleOf("media_state" to state)
    dialog.show(supportFragmentManager, "download/share")
  }

  override fun getMediaLocation(): LocationFrom {
    val locationFrom =
      intent?.extras?.getSerializable("bundle_location_from") as? LocationFrom ?: return LocationFrom.CameraGallery
    return locationFrom
  }

  override fun mediaChanges(): Observable<Any> = mediaUpdatesLazy.value
}
