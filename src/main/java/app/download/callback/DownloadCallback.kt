package app.download.callback

import android.net.Uri
import app.download.media.DownloadMediaRequest

/** Told about each downloaded file once it is in the phone's media storage. */
interface DownloadCallback {
    fun onDownloaded(request: DownloadMediaRequest, uri: Uri)
}
