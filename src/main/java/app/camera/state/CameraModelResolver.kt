package app.camera.state

import app.lookup.LookupEntry
import app.lookup.NameLookup

/**
 * Resolves a camera name into a [CameraModel2] enum value. Strips the brand prefixes, drops the
 * characters matched by the character filter and looks the result up in the catalog, retrying
 * with the part after the first dash.
 */
class CameraModelResolver {

    private val catalog = NameLookup()

    fun resolveModel(cameraName: String): CameraModel2 {
        // Lowercasing first makes the removals case-insensitive; "leica-" is removed before
        // "leica" so its dash does not stay behind. Both remove every occurrence, not just a
        // prefix.
        val normalized = cameraName
            .lowercase()
            .replace("leica-", "")
            .replace("leica", "")
            .filter { !it.isWhitespace() }

        // The retry uses the text after the first dash; with no dash substringAfter returns the
        // whole string, so the same lookup repeats and Unknown is returned.
        return findModel(normalized)
            .takeIf { it != CameraModel2.Unknown }
            ?: findModel(normalized.substringAfter("-"))
    }

    /**
     * Any catalog result not listed, including no match, maps to Unknown.
     */
    private fun findModel(name: String): CameraModel2 {
        return when (catalog.findByName(name)) {
            LookupEntry.M11M -> CameraModel2.LeicaM11Mono
            LookupEntry.M11 -> CameraModel2.LeicaM11
            LookupEntry.M11P -> CameraModel2.LeicaM11P
            LookupEntry.Q3 -> CameraModel2.LeicaQ3
            LookupEntry.Q343 -> CameraModel2.LeicaQ343
            LookupEntry.SL3 -> CameraModel2.LeicaSL3
            LookupEntry.SL3S -> CameraModel2.LeicaSL3S
            LookupEntry.SOFORT2 -> CameraModel2.LeicaSofort2
            LookupEntry.LEDA -> CameraModel2.LeicaLeda
            LookupEntry.ELARA -> CameraModel2.LeicaElara
            LookupEntry.HELIKE -> CameraModel2.LeicaHelike
            LookupEntry.DLUX8 -> CameraModel2.LeicaDLux8
            LookupEntry.M11D -> CameraModel2.LeicaM11D
            LookupEntry.SL2 -> CameraModel2.LeicaSL2
            LookupEntry.SL2S -> CameraModel2.LeicaSL2S
            LookupEntry.Q2M -> CameraModel2.LeicaQ2Mono
            LookupEntry.Q2 -> CameraModel2.LeicaQ2
            LookupEntry.CLUX -> CameraModel2.LeicaCLux
            LookupEntry.HIMALIA -> CameraModel2.LeicaHimalia
            LookupEntry.PIERRE -> CameraModel2.LeicaPierre
            LookupEntry.CARPO -> CameraModel2.LeicaCarpo
            LookupEntry.THYONE -> CameraModel2.LeicaThyone
            LookupEntry.IOCASTE -> CameraModel2.LeicaIocaste
            LookupEntry.ANANKE -> CameraModel2.LeicaAnanke
            LookupEntry.EIRENE -> CameraModel2.LeicaEirene
            LookupEntry.DLUX7 -> CameraModel2.LeicaDLux7
            LookupEntry.VLUX5 -> CameraModel2.LeicaVLux5
            LookupEntry.PANDIA -> CameraModel2.LeicaPandia
            else -> CameraModel2.Unknown
        }
    }
}
