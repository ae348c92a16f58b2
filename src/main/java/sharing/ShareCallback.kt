/*
 * Logs how sharing one detail screen's media ended: either the chosen app's package name, with the
 * media id and the activity's local class name, or the ShareError that stopped it.
 */
package sharing

import android.app.Activity
import app.media2.MediaInfo
import logging.AppLogger
import shareerror.ShareError
import shareinfo.AppInfoCallback

/**
 * Learns where a detail screen's media was shared to.
 */
class ShareCallback(private val activity: Activity, private val mediaInfo: MediaInfo) : AppInfoCallback {
    override fun onAppChosen(packageName: String) {
        AppLogger.log("Shared ${mediaInfo.mediaId} from ${activity.localClassName} to $packageName")
    }

    override fun onError(error: ShareError) {
        AppLogger.log("Sharing ${mediaInfo.mediaId} ended: $error")
    }
}
