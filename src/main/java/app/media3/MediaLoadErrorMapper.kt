/*
 * Turns any error in an Rx chain into a failed Single that carries
 * DownloadException.FailedToLoadMedia wrapping the original error.
 */
package app.media3

import com.evrerex.oneleicaapp.download.DownloadException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

object MediaLoadErrorMapper : Function<Throwable, Single<Nothing>> {
    /**
     * Any Throwable is rewrapped as FailedToLoadMedia.
     */
    override fun apply(error: Throwable): Single<Nothing> = error.let {
        Single.error(DownloadException.FailedToLoadMedia(it))
    }
}
