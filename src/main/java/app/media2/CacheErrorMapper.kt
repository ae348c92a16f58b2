package app.media2

import com.evrerex.oneleicaapp.download.DownloadException
import io.reactivex.Single
import io.reactivex.functions.Function

internal object CacheErrorMapper : Function<Throwable, Single<Cache>> {
    override fun apply(error: Throwable): Single<Cache> {
        // Every cache failure becomes CouldNotCacheMedia, which DownloadErrorMapper passes through
        // unwrapped.
        return Single.error(DownloadException.CouldNotCacheMedia(error))
    }
}
