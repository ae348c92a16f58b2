/*
 * Binds one media item in a recycler list: a zoomable image, a video player surface and an EXIF
 * details sheet. Construction resets the EXIF texts to placeholders, adds four exposure controls
 * to the panel and wires the touch and zoom-mode handlers. loadImage runs a Glide request that
 * delivers into a DrawableTarget carrying the caller's callback, and ImageLoadListener sends
 * failures to showLoadError. playMediaContent prepares the adapter's shared player controller for
 * this holder and launches a job that collects player state; exifJob keeps only the latest such
 * job.
 */
package app.camera.sync

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.GestureDetector
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.FutureCallback
import app.common2.Attribute
import app.databinding.MediaContentBinding
import app.download.media.DownloadState
import app.gallery.ExposureOption
import app.gallery.ImageTouchListener
import app.gallery.MenuGestureListener
import app.gallery.NoData
import app.input.LayoutTouchListener
import app.media.ExposureOperator
import app.recycler.RecyclerHolder
import app.rx.DisposableSubscription
import app.view.ViewTransitions
import app.widget.ComponentContainer
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evrerex.oneleicaapp.resources.widget.ExposureControlPanelView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.min

class MediaContentViewHolder(
    val viewModel: MediaContentAdapter,
    val binding: MediaContentBinding
) : RecyclerHolder(binding.layout), SelectionType {
    /**
     * Added to both loading-indicator margins in updateImageMargins, so the indicator keeps this
     * gap from the visible image edge.
     */
    val panelMargin: Int =
        binding.layout.resources.getDimensionPixelOffset(R.dimen.panel_margin)

    var loadedState: ComponentContainer? = null
    var preloadedItem: DownloadState? = null
    var isLoading: Boolean = false
    var isPlayerAttached: Boolean = false
    var exifJob: Job? = null
    var currentUri: ExposureOperator? = null
    val gestureDetector: GestureDetector =
        GestureDetector(binding.layout.context, MenuGestureListener(1, this, viewModel))
    var zoomEnabled: Boolean = false
    var isFullscreen: Boolean = false
    var eventSink: DisposableSubscription? = null

    /**
     * MediaDetailCallback fills these controls from the EXIF value list by index in the order
     * aperture, shutter, ISO, compensation, which differs from the order they are added to the
     * panel below.
     */
    val isoControl: ExposureOption
    val apertureControl: ExposureOption
    val shutterControl: ExposureOption
    val exposureCompControl: ExposureOption

    init {
        // Placeholder state until EXIF arrives; the location row stays hidden until a geolocation
        // is present.
        binding.exifInfo.let {
            it.lensModelText.text = "--"
            it.cameraModelText.text = "--"
            it.locationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            it.locationText.text = "--"
            it.locationText.setOnClickListener(null)
            it.locationText.visibility = View.GONE
        }

        val exposurePanel = binding.exifInfo.exposurePanel as ExposureControlPanelView
        val noData = NoData

        // Each control starts as NoData and is replaced once metadata has been mapped.
        isoControl = exposurePanel.addExposureControl(2132018746, noData)
        apertureControl = exposurePanel.addExposureControl(2132018745, noData)
        shutterControl = exposurePanel.addExposureControl(2132018748, noData)
        exposureCompControl = exposurePanel.addExposureControl(2132018744, noData)

        binding.imageView.let {
            // Pinch zoom is capped at five times the fitted size.
            it.maxZoom = 5.0f
            it.setOnTouchListener(ImageTouchListener(1, this, it))
            it.setOnTouchImageViewListener(Attribute(13, this, it))
        }

        binding.layout.setOnTouchListener(LayoutTouchListener(2, this))
        // Delegate 0 forwards the zoom-mode flag to the image view only while zoomEnabled is true.
        binding.layout.onZoomModeChanged = MediaDetailCallback(this, 0)
    }

    /**
     * Places the loading indicator inside the visible part of the zoomed image.
     */
    fun updateImageMargins() {
        val imageView = binding.imageView
        // Without a drawable there are no intrinsic sizes to measure, so the work is handed to
        // runWhenLaidOut and the margins stay untouched for now.
        if (imageView.drawable == null) {
            ViewTransitions.runWhenLaidOut(
                imageView,
                FutureCallback(26, imageView, this)
            )
            return
        }

        // Example: view 1080x1920, drawable 1000x750, zoom 1 gives visible 1000x750, so right
        // margin is 40 + panelMargin and bottom is 585 + panelMargin; at zoom 2 the width 2000 is
        // capped at 1080 and the right margin is just panelMargin.
        val visibleWidth = min(
            imageView.currentZoom * imageView.drawable.intrinsicWidth,
            imageView.width.toFloat()
        )
        val visibleHeight = min(
            imageView.currentZoom * imageView.drawable.intrinsicHeight,
            imageView.height.toFloat()
        )
        val rightMargin = (imageView.width - visibleWidth) / 2 + panelMargin
        val bottomMargin = ((imageView.height - visibleHeight) / 2 + panelMargin).toInt()
        val loadingContainer = binding.fullSizeImageLoadingContainer
        val params = loadingContainer.layoutParams as ConstraintLayout.LayoutParams
        params.rightMargin = rightMargin.toInt()
        params.bottomMargin = bottomMargin
        loadingContainer.layoutParams = params
    }

    /**
     * Loads [primary] into the image view and hands the loaded drawable to [callback].
     */
    @Suppress("UNCHECKED_CAST")
    fun loadImage(
        primary: ExposureOperator,
        secondary: ExposureOperator? = null,
        transform: H5.u_2? = null,
        callback: (Any?) -> Unit
    ) {
        // Precondition: primary.source must be a Uri, otherwise the cast throws
        // ClassCastException; the same holds for secondary below.
        val request = Glide.with(binding.imageView).load(primary.source as Uri)
        val secondaryRequest = if (secondary != null) {
            Glide.with(binding.imageView).load(secondary.source as Uri)
                .n(H5.l.b, H5.s_2(), true) as RequestBuilder<Drawable>
        } else {
            null
        }

        val combined = request.G(secondaryRequest)
        // The transform is applied only when the caller supplies one.
        if (transform != null) {
            combined.transform(transform)
        }

        val finalRequest = combined.E(ImageLoadListener(this))
            .diskCacheStrategy(A5.l.b) as RequestBuilder<Drawable>

        // The target is given the screen's width and height in pixels together with the caller's
        // callback.
        val context = binding.layout.context
        finalRequest.into(
            DrawableTarget(
                this,
                callback,
                context.resources.displayMetrics.widthPixels,
                context.resources.displayMetrics.heightPixels
            )
        )
    }

    /**
     * Looks up the video URL by content id; an id missing from viewHolderCache stops the shared
     * player and returns before the collector job below is replaced.
     */
    fun playMediaContent(mediaContentId: String) {
        val videoUrl = viewModel.viewHolderCache[mediaContentId]
        val playerController = viewModel.playerController

        if (videoUrl == null) {
            playerController.stop(false)
            return
        }

        val playerView = binding.playerView
        playerController.prepare(mediaContentId, videoUrl)
        playerView.setKeepContentOnPlayerReset(false)
        playerController.attach(playerView)
        binding.playbackControls.bind(playerController, viewModel.lifecycleRegistry)

        // Cancelling first keeps a single state collector per holder; without it, repeated calls
        // would stack collectors that all push the same updates.
        exifJob?.cancel()
        exifJob =
            viewModel.lifecycleRegistry.launch { stateCollectCoroutine(viewModel, this@MediaContentViewHolder) }
    }

    /**
     * Example: with allowViewingExif false and the sheet EXPANDED the result is COLLAPSED whatever
     * newState is; with it false otherwise the state stays unchanged; with it true the result is
     * newState. A layout pass is requested only when the result is EXPANDED.
     */
    fun updateExifSheetState(newState: SheetState) {
        binding.layout.let {
            val exifSheetState = if (!it.allowViewingExif && it.exifSheetState == SheetState.EXPANDED) {
                SheetState.COLLAPSED
            } else if (!it.allowViewingExif || it.exifSheetState == newState) {
                it.exifSheetState
            } else {
                newState
            }
            it.exifSheetState = exifSheetState

            if (it.exifSheetState == SheetState.EXPANDED) {
                it.requestLayout()
            }
        }
    }

    /**
     * Hides the loading indicator, shows the error layout and logs the error.
     */
    fun showLoadError(error: Throwable) {
        // Reached from ImageLoadListener.onLoadFailed on Glide's failure path.
        binding.let {
            it.fullSizeImageLoadingContainer.visibility = View.GONE
            it.errorLayout.root.visibility = View.VISIBLE
            Timber.e(error, "Could not load image")
        }
    }
}
