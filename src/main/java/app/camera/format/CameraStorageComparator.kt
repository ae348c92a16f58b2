package app.camera.format

import net.grandcentrix.libleica.CameraStorage

/** Orders the camera's storages as the SDK declares them: SD card, internal, CF card. */
class CameraStorageComparator : Comparator<CameraStorage> {
    override fun compare(a: CameraStorage, b: CameraStorage): Int = a.ordinal.compareTo(b.ordinal)
}
