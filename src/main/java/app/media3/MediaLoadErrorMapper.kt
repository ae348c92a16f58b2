package app.media3

import com.evrerex.oneleicaapp.download.DownloadException
import io.reactivex.Single
import io.reactivex.functions.Function

object MediaLoadErrorMapper : Function<Any, Any> {
    /**
     * Any Throwable is rewrapped as FailedToLoadMedia. A non-Throwable input throws
     * ClassCastException.
     */
    override fun apply(error: Any): Any = error.let {
        it as Throwable
        Single.error<Any>(DownloadException.FailedToLoadMedia(it))
    }
}
