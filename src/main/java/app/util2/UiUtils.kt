package app.util2

import app.gallery2.AllowedDownload
import app.gallery2.DownloadPermission
import androidx.fragment.app.l0_2
import com.evrerex.oneleicaapp.tetheredpreview.NoIconBubbleInfo
import zenrorex.PhotoNotificationFragment
import zenrorex.PhotoNotificationLauncher
import java.util.regex.Matcher

object UiUtils {
    fun findMatchAt(
        regex: Matcher,
        startIndex: Int,
        input: CharSequence
    ): Hf.k? {
        // find(startIndex) resets the matcher before searching, and the result is null when
        // nothing matches from startIndex onward.
        return if (regex.find(startIndex)) Hf.k(regex, input) else null
    }

    fun showDownloadBubble(
        fragmentManager: l0_2,
        imageCount: Int,
        downloadAllowed: DownloadPermission
    ) {
        // Only AllowedDownload selects the "added" texts; every other permission shows the
        // "removed" title and subtitle.
        val isTitleBubble = (downloadAllowed == AllowedDownload)
        PhotoNotificationLauncher.show(
            fragmentManager = fragmentManager,
            photoCount = imageCount,
            bubbleInfo = NoIconBubbleInfo(
                titleRes = if (isTitleBubble) com.evrerex.oneleicaapp.tetheredpreview.R.string.photo_added_to_download_queue
                            else com.evrerex.oneleicaapp.tetheredpreview.R.string.photo_removed_from_download_queue,
                subTitleRes = if (isTitleBubble) com.evrerex.oneleicaapp.tetheredpreview.R.string.bubble_message_to_camera
                            else com.evrerex.oneleicaapp.tetheredpreview.R.string.bubble_message_to_camera_removed,
            ),
            tag = "no_icon_bubble_info",
            duration = PhotoNotificationFragment.bubbleTimeout,
            null,
            null,
        )
    }
}
