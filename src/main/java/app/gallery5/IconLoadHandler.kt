/*
 * Reacts to one media item's download state or to a failed icon load, the mode being chosen by
 * which constructor built it. In state mode it drives the progress bar, error icon and video
 * indicator. Once the download has no progress, it starts the icon load chain: a repository step
 * via MediaTransform index 0, an IconFileFunction step, IconMappers.ICON, then delivery on the
 * presenter's main scheduler. That chain reports success to HolderCallback and failures to a new
 * error-mode handler for the same icon and holder, which logs the error and shows the error icon.
 */
package app.gallery5

import adapters.IconFileFunction
import android.view.View
import callbacks.HolderCallback
import app.download.media.DownloadState
import app.download.media.DownloadingProgress
import app.download.media.IdleItemState
import app.download.media.NoProgressState
import app.download.media.QueuedDownload
import download.UnknownDownloadState
import logging.AppLogger
import util.RxConsumers

class IconLoadHandler : (Any?) -> Unit {
    private val mode: Int
    private val icon: String
    private val holder: MediaItemHolder

    // Handles an error while retrieving the downloaded icon.
    constructor(icon: String, holder: MediaItemHolder) {
        // Icon before holder selects error mode, where invoke expects a Throwable.
        mode = 1
        this.icon = icon
        this.holder = holder
    }

    // Handles a change of the download state.
    constructor(holder: MediaItemHolder, icon: String) {
        // Holder before icon selects state mode, where invoke expects a DownloadState; any other
        // object fails the cast.
        mode = 0
        this.holder = holder
        this.icon = icon
    }

    override fun invoke(o: Any?) {
        when (mode) {
            0 -> with(holder) {
                val state = o as DownloadState
                if (state == NoProgressState) {
                    binding.downloadProgress.visibility = View.GONE
                    val tagInfo = this.mediaInfo
                    // The stored subscription guards against starting a second icon load when
                    // NoProgressState arrives again.
                    if (iconLoad == null) {
                        val iconSource = presenter.iconSource
                        val repository = Jd.H_2(iconSource.photoRepository, 0)
                        // Index 0 uses the holder's mediaInfo when present and otherwise looks it
                        // up by the icon string.
                        val mediaInfoLoad = Nd.h_2(repository, MediaTransform(0, tagInfo, icon), 0)
                        val iconFileLoad = Nd.h_2(mediaInfoLoad, IconFileFunction(14, iconSource), 0)
                            .h(IconMappers.ICON)
                            .i(presenter.mainScheduler)
                        iconLoad = iconFileLoad.l(
                            RxConsumers.consumer(HolderCallback(18, holder)),
                            RxConsumers.errorConsumer(IconLoadHandler(icon, holder)),
                        )
                    }
                } else {
                    binding.errorIcon.visibility = View.GONE
                    when (state) {
                        is DownloadingProgress -> {
                            binding.downloadProgress.visibility = View.VISIBLE
                            binding.downloadProgress.setProgress(state.progress)
                        }
                        IdleItemState, NoProgressState, UnknownDownloadState ->
                            {
                                binding.videoIndicator.visibility =
                                    if (this.mediaInfo?.hasVideo() == true) View.VISIBLE else View.GONE
                                binding.downloadProgress.visibility = View.GONE
                            }
                        is QueuedDownload -> {
                            // A queued download shows an empty bar until progress updates arrive.
                            binding.downloadProgress.progress = 0f
                            binding.downloadProgress.visibility = View.VISIBLE
                        }
                    }.let {  }
                }
            }
            else -> {
                val error = o as Throwable
                AppLogger.error(error, "Error when retrieving the downloaded icon for " + icon)
                val binding = holder.binding
                // Raising the error icon's elevation above the thumbnail's makes it draw on top.
                binding.thumbnail.translationZ = 0.0f
                val errorIcon = binding.errorIcon
                errorIcon.translationZ = 10.0f
                errorIcon.visibility = View.VISIBLE
                errorIcon.setImageResource(2131231047)
            }
        }
    }
}
