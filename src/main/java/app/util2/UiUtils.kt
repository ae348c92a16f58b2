/*
 * Two UI helpers with no shared state: one runs a regex search from a given index and returns a
 * snapshot of the match, the other shows a timed, icon-less notification bubble whose wording
 * depends on a download permission.
 */
package app.util2

import app.gallery2.AllowedDownload
import app.gallery2.DownloadPermission
import androidx.fragment.app.FragmentManager
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.tetheredpreview.NoIconBubbleInfo
import zenrorex.PhotoNotificationFragment
import zenrorex.PhotoNotificationLauncher
import java.util.regex.Matcher

object UiUtils {
    fun findMatchAt(
        regex: Matcher,
        startIndex: Int,
        input: CharSequence
    ): java.util.regex.MatchResult? {
        // Matcher.find(int) resets the matcher before searching from startIndex, and toMatchResult
        // keeps the result from changing on later searches with the same matcher.
        return if (regex.find(startIndex)) regex.toMatchResult() else null
    }

    fun showDownloadBubble(
        fragmentManager: FragmentManager,
        containerId: Int,
        downloadAllowed: DownloadPermission
    ) {
        // Any permission other than AllowedDownload picks the "removed" title and message.
        val isTitleBubble = (downloadAllowed == AllowedDownload)
        // Fixed tag, the standard bubble timeout, and no mode listener or dismiss callback.
        PhotoNotificationLauncher.show(
            fragmentManager = fragmentManager,
            containerId = containerId,
            bubbleInfo = NoIconBubbleInfo(
                title = if (isTitleBubble) R.string.photo_added_to_download_queue
                            else R.string.photo_removed_from_download_queue,
                description = if (isTitleBubble) R.string.bubble_message_to_camera
                            else R.string.bubble_message_to_camera_removed,
            ),
            whichBubbleTag = "no_icon_bubble_info",
            remainingTime = PhotoNotificationFragment.bubbleTimeout,
            modeListener = null,
            dismissCallback = null,
        )
    }
}
