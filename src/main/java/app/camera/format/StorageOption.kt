package app.camera.format

import androidx.annotation.StringRes
import com.evrerex.oneleicaapp.R
import net.grandcentrix.libleica.CameraStorage

/** A camera storage that can be formatted; title names it on the format screen. */
enum class StorageOption(val storage: CameraStorage, @StringRes val title: Int) {
    SD_CARD(CameraStorage.SD_CARD, R.string.format_storage_sd_card),
    INTERNAL(CameraStorage.INTERNAL, R.string.format_storage_internal),
    CF_CARD(CameraStorage.CF_CARD, R.string.format_storage_cf_card),
}
