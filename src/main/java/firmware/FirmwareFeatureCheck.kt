package firmware

import camera.CameraModel

/**
 * Tells whether a camera model, at a firmware version, has a feature. Kind 1 is the camera's own
 * location settings (GPS, compass, altimeter), kind 3 a connection fast enough for medium
 * thumbnails; a model in its table has the feature from the version given there, or with any
 * firmware when none is given.
 */
class FirmwareFeatureCheck(private val kind: Int) {

    private fun minimumVersions(): Map<CameraModel, String?> = when (kind) {
        1 -> mapOf(
            CameraModel.LEICA_M11 to "1.6", CameraModel.LEICA_M11_M to "1.1", CameraModel.LEICA_M11_P to "1.6",
            CameraModel.LEICA_M11_D to null, CameraModel.LEICA_PANDIA to null, CameraModel.LEICA_Q2 to "4.0",
            CameraModel.LEICA_Q2_M to "2.0", CameraModel.LEICA_Q3 to null, CameraModel.LEICA_Q343 to null,
            CameraModel.LEICA_SL2 to "4.0", CameraModel.LEICA_SL2_S to "3.0", CameraModel.LEICA_SL3 to null,
            CameraModel.LEICA_DLUX_8 to null, CameraModel.LEICA_SL3S to null, CameraModel.LEICA_HIMALIA to null,
        )
        3 -> mapOf(
            CameraModel.LEICA_M11 to null, CameraModel.LEICA_M11_M to null, CameraModel.LEICA_M11_P to null,
            CameraModel.LEICA_M11_D to null, CameraModel.LEICA_PANDIA to null, CameraModel.LEICA_Q3 to "2.8.2",
            CameraModel.LEICA_Q343 to "2.8.2", CameraModel.LEICA_SL3S to "1.8.2", CameraModel.LEICA_SL3 to "1.8.2",
            CameraModel.LEICA_HIMALIA to null,
        )
        else -> emptyMap()
    }

    fun isSupported(model: CameraModel, firmwareVersion: String?): Boolean {
        val table = minimumVersions()
        if (model !in table) return false
        val minimum = table[model] ?: return true
        return firmwareVersion != null && compare(firmwareVersion, minimum) >= 0
    }

    /** Compares dotted versions number by number: 4.10 is newer than 4.9. */
    private fun compare(version: String, other: String): Int {
        val a = version.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val b = other.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
