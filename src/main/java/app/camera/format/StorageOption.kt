package app.camera.format

import net.grandcentrix.libleica.CameraStorage

/** A camera storage that can be formatted. */
enum class StorageOption(val storage: CameraStorage) {
    SD_CARD(CameraStorage.SD_CARD),
    INTERNAL(CameraStorage.INTERNAL),
    CF_CARD(CameraStorage.CF_CARD),
}
