/*
 * Maps firmware download states to firmware-layer values for an RxJava stream, rounding the
 * progress through FloatRounding while downloading. On completion it also stores the file's Uri on
 * the holder before emitting Downloaded with the Uri's text.
 */
package app.state.mapper

import android.net.Uri
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadState
import firmware.Downloaded
import firmware.ImageItem
import firmware.NotDownloaded
import io.reactivex.rxjava3.functions.Function
import numbers.FloatRounding

class FirmwareDownloadStateMapper(
    private val holder: FirmwareDownloader,
) : Function<FirmwareDownloadState, Any> {
    @Throws(Throwable::class)
    override fun apply(t: FirmwareDownloadState): Any {
        return when (t) {
            is FirmwareDownloadState.NotDownloaded -> {
                NotDownloaded
            }
            is FirmwareDownloadState.Downloading -> {
                val progress = FloatRounding.round(t.progress)
                ImageItem(progress)
            }
            is FirmwareDownloadState.Downloaded -> {
                val mUri = Uri.parse(t.fileUri.toString())
                this.holder.fileUri = mUri
                Downloaded(
                    t.fileUri.toString(),
                )
            }
            is FirmwareDownloadState.Failed -> {
                // Rethrows the carried failure, so the stream ends with onError instead of
                // emitting a value.
                throw t.throwable
            }
        }
    }
}
