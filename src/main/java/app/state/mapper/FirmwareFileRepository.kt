package app.state.mapper

import android.net.Uri
import app.download.media.MappedFlow
import app.firmware.FirmwareSource
import firmware.TransferState
import kotlinx.coroutines.flow.Flow

class FirmwareFileRepository(
    internal val service: FirmwareSource,
    internal val input: FirmwareDownloader,
) {
    suspend fun openFirmware(uri: Uri): Result<Flow<TransferState>> {
        // Throws NullPointerException if state or versionNumber is null. model and firmwareVersion
        // may be null.
        val str = this.input.state?.versionNumber!!
        val value = this.input.request?.model
        val mRes = this.input.request?.firmwareVersion
        val mRes2 = this.service.uploadFirmware(uri, str, value, mRes)
        // A failure Result passes through unchanged. Only success values are wrapped.
        return mRes2.map { MappedFlow(it, 2) }
    }
}
