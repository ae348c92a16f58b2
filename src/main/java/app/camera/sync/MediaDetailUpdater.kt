/*
 * Applies loaded media data to a MediaDetailView reached through container.second, with kind
 * choosing the job. Kind 0 takes a Boolean and only shows or hides the detail layout. Any other
 * kind takes a Triple of content, info and a Boolean, the shape ThumbnailPairer builds, and
 * refreshes the whole screen from it. It publishes the info to the controller, sets zoom, EXIF,
 * status and info views, caches the image path, then starts the image load and marks the state as
 * animating. An input of the wrong type fails at its cast.
 */
package app.camera.sync

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import app.camera2.UnknownCamera
import app.download.media.DownloadingState
import app.download.media.NoProgressState
import app.media2.MediaContent
import app.media2.MediaInfo
import app.ui.main.MediaDetailController
import app.ui.main.MediaDetailPresenter
import app.util2.FileUtils
import callbacks.DetailLoadCallback
import com.evrerex.core.analytics.LocationFrom
import imageloading.PlaceholderOptions
import imaging.ExposureOperator
import media.deletion.VerificationResult
import shared.ComponentContainer

class MediaDetailUpdater(
    private val container: ComponentContainer,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val layout = (container.second as MediaDetailView).binding.layout
                // A value that is not a Boolean throws here, and so does null, since the cast is
                // to non-null Boolean.
                if (value as Boolean) {
                    layout.showDetails()
                } else {
                    layout.hideDetails()
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val (mediaContent, mediaInfo, qualityMode) =
                    value as Triple<MediaContent, MediaInfo, Boolean>
                val view = container.second as MediaDetailView
                val state = view.state
                val presenter = (state.listener as MediaDetailPresenter)
                // The controller is reached through two casts, so the view state's listener must
                // be a MediaDetailPresenter whose host target is a MediaDetailController.
                val controller = presenter.host.target as MediaDetailController
                controller.mediaInfoChanges.update(mediaInfo)

                // Zoom is allowed only when the media has no video and the second flag tested here
                // is false; the same test later drives EXIF viewing and the EXIF button, so the
                // three stay in step.
                val zoomAllowed = !mediaInfo.hasVideo && !mediaInfo.isLeicaSofort2
                view.zoomAllowed = zoomAllowed
                val binding = view.binding
                if (zoomAllowed) {
                    binding.photoView.setZoomEnabled(zoomAllowed)
                }
                binding.photoView.setZoomEnabled(zoomAllowed)
                // Takes the first representation that FileUtils reports usable; if none is usable,
                // the map keeps whatever path it already held for this id.
                val imageFile = mediaContent.representations.firstOrNull { FileUtils.isUsable(it) }
                if (imageFile != null) {
                    state.imageFilesById[mediaContent.id] = imageFile.path
                }
                val hasVideo = mediaInfo.hasVideo
                val origin = state.origin
                // Playback starts only for video media whose id equals state.emittedId and whose
                // origin is the one checked here, the same origin that shows the gallery hint
                // below.
                if (hasVideo && mediaContent.id == state.emittedId && origin == LocationFrom.LeicaGallery)
                    view.playMediaContent(mediaContent.id)
                binding.layout.allowViewingExif = !mediaInfo.hasVideo && !mediaInfo.isLeicaSofort2
                view.updateExifSheetState(state.expandState)
                // The Boolean counts only while no download runs: with it true and downloadState
                // equal to DownloadingState, hasQualityMode is false.
                val hasQualityMode =
                    qualityMode && view.downloadState != DownloadingState
                val currentPreference = state.preferences
                // String resource ids for the status text
                val messageTemplate = when {
                    // Checked top to bottom, so unsupported streaming wins: streamingSupported
                    // false gives this id even when hasQualityMode is true, and the last id is the
                    // fallback when info is null or not supported.
                    !currentPreference.streamingSupported -> 2132018291
                    !hasQualityMode -> 2132017467
                    view.downloadState == NoProgressState -> 2132017462
                    mediaInfo.info?.isSupportedBy(currentPreference) == true -> 2132017465
                    else -> 2132017466
                }
                with(binding) {
                    statusText.setText(messageTemplate)
                    // Status text is set for every media but stays visible only for video from the
                    // CameraGallery origin, while the duration text shows for any video.
                    statusText.visibility = if (hasVideo && origin == LocationFrom.CameraGallery)
                        View.VISIBLE
                    else
                        View.GONE
                    detailText.visibility = if (hasVideo) View.VISIBLE else View.GONE
                    detailText.text = mediaInfo.formatDuration()
                    exifButton.visibility = if (!hasVideo && !mediaInfo.isLeicaSofort2) View.VISIBLE else View.GONE
                    leicaGalleryHint.visibility =
                        if (hasVideo && origin == LocationFrom.LeicaGallery)
                            View.VISIBLE
                        else
                            View.GONE
                }

                with(binding.infoGroup) {
                    val camera = mediaInfo.leicaLook
                    if (camera != null) {
                        // UnknownCamera labels take the camera id as a format argument; other
                        // cameras use their label as is. With no camera the old text stays but the
                        // view is hidden.
                        cameraNameText.text = if (camera is UnknownCamera) {
                            root.resources.getString(camera.labelRes, camera.cameraId)
                        } else {
                            root.resources.getString(camera.labelRes)
                        }
                    }
                    cameraNameText.isVisible = (camera != null)

                    val caiMedia = mediaInfo.caiMediaVerification
                    // Only a result other than VerificationResult.None gets a label and icon, with
                    // the icon variant chosen by origin; None hides the text and leaves its
                    // earlier content.
                    if (caiMedia != VerificationResult.None) {
                        val iconRes =
                            if (origin == LocationFrom.LeicaGallery) caiMedia.leicaIcon else caiMedia.cameraIcon
                        val icon = ResourcesCompat.getDrawable(downloadText.resources, iconRes, null)
                        downloadText.text = downloadText.resources.getString(caiMedia.labelRes)
                        downloadText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                    }
                    downloadText.isVisible = (caiMedia != VerificationResult.None)
                }
                binding.progress.view.visibility = View.GONE

                // Placeholder options are built only when the second flag is set; other media load
                // with none, and the model is stored on the view before the load starts.
                val placeholder = if (mediaInfo.isLeicaSofort2) PlaceholderOptions() else null
                val model = ExposureOperator.fromPath(mediaContent.file.absolutePath)
                view.loadedModel = model
                view.loadImage(
                    model,
                    placeholder = placeholder,
                    onLoaded = DetailLoadCallback(view, hasVideo, 4)
                )
                state.animating = true
            }
        }
    }
}
