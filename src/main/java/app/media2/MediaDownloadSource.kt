package app.media2

import app.download.callback.DownloadCallback
import app.download.media.DownloadMediaRequest
import io.reactivex.rxjava3.core.Completable

/** Downloads one requested format of a camera media object to the phone. */
interface MediaDownloadSource {
    fun downloadMedia(request: DownloadMediaRequest, callback: DownloadCallback?): Completable
}
