/*
 * Shows a download header whose headline, action button and progress bar are all driven by
 * assigning state. A DownloadProgress shows the running count, an enabled cancel action wired to
 * onCancelDownloadClicked and a scaled progress bar. A FinishedState shows the downloaded total, a
 * disabled action and a full bar, and any other state throws.
 */
package com.evrerex.oneleicaapp.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evrerex.oneleicaapp.resources.R
import databinding.DownloadProgressHeaderBinding
import app.gallery.ConnectionProcessHelper
import app.gallery.DownloadProgress
import app.gallery.FinishedState
import kotlin.math.roundToInt

class DownloadProgressHeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    private val binding: DownloadProgressHeaderBinding
    /**
     * The initializer writes the field directly without running the setter, so the views keep
     * their layout defaults until state is first assigned.
     */
    var state: ConnectionProcessHelper = FinishedState(0)
        set(value) {
            field = value
            val isDownloading = value is DownloadProgress
            with(binding) {
                if (isDownloading) {
                    value as DownloadProgress

                    headline.setTextColor(headline.resources.getColor(R.color.darkt_100, null))

                    retryCancelAction.apply {
                        isEnabled = true
                        text = context.getString(R.string.cancel)
                        setTextColor(resources.getColor(R.color.teal_700, null))
                        setOnClickListener { this@DownloadProgressHeaderView.onCancelDownloadClicked?.invoke() }
                    }

                    // Progress is a fraction scaled to the bar's range of 0 to 1000: 0.4567
                    // becomes 456.7 and rounds to 457, while values outside 0 to 1 are clamped.
                    progressBar.progress = (value.progress * 1000).roundToInt().coerceIn(0, 1000)
                    // The plural form follows the current file, while the format arguments are
                    // the files to download then the current file.
                    headline.text = context.resources.getQuantityString(R.plurals.ongoing_downloads_header, value.currentFile, value.numberOfFilesToDownload, value.currentFile)
                } else if (value is FinishedState) {
                    // The downloaded count both picks the plural form and fills the format
                    // argument.
                    headline.text = headline.context.resources.getQuantityString(R.plurals.download_session_finished_header, value.downloadedImages, value.downloadedImages)
                    headline.setTextColor(headline.resources.getColor(R.color.light_50, null))

                    retryCancelAction.apply {
                        isEnabled = false
                        text = context.getString(R.string.cancel)
                        setTextColor(resources.getColor(R.color.gray_100, null))
                        setOnClickListener(null)
                    }

                    progressBar.progress = 1000
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
        }

    /**
     * Function to call when the cancel button is tapped
     */
    var onCancelDownloadClicked: (() -> Unit)? = null

    var onRetryClicked: (() -> Unit)? = null

    init {
        // Inflated without attaching and then added explicitly, so the returned view is the
        // layout's own root and can be passed to bind.
        val view = LayoutInflater.from(context).inflate(R.layout.download_progress_header, this, false)
        addView(view)
        binding = DownloadProgressHeaderBinding.bind(view)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The maximum matches the 1000-step scale used by the state setter.
        binding.progressBar.max = 1000
    }
}
