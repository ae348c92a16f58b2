/*
 * Turns any error into a failed Single of DownloadException.CouldNotCacheMedia built from the
 * original error.
 */
package app.media2

import com.evrerex.oneleicaapp.download.DownloadException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal object CacheErrorMapper : Function<Throwable, Single<Nothing>> {
    override fun apply(error: Throwable): Single<Nothing> {
        return Single.error(DownloadException.CouldNotCacheMedia(error))
    }
}
