package share

import logging.AppLogger
import shareerror.ShareError
import shareinfo.AppInfoCallback

/** Learns where a printed photo was shared to. */
class ShareTarget : AppInfoCallback {
    override fun onAppChosen(packageName: String) {
        AppLogger.log("Shared a printed photo to $packageName")
    }

    override fun onError(error: ShareError) {
        AppLogger.log("Sharing a printed photo ended: $error")
    }
}
