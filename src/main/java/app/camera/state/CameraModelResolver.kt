package app.camera.state

import T6.T5_2
import catalog.CameraIdentifier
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
            .filter { !T5_2.c(it) }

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
            CameraIdentifier.M11Monochrom -> CameraModel2.LeicaM11Mono
            CameraIdentifier.M11 -> CameraModel2.LeicaM11
            CameraIdentifier.M11P -> CameraModel2.LeicaM11P
            CameraIdentifier.Q3 -> CameraModel2.LeicaQ3
            CameraIdentifier.Q343 -> CameraModel2.LeicaQ343
            CameraIdentifier.sl3 -> CameraModel2.LeicaSL3
            CameraIdentifier.sl3s -> CameraModel2.LeicaSL3S
            CameraIdentifier.SofortTwo -> CameraModel2.LeicaSofort2
            CameraIdentifier.leda -> CameraModel2.LeicaLeda
            CameraIdentifier.elara -> CameraModel2.LeicaElara
            CameraIdentifier.helike -> CameraModel2.LeicaHelike
            CameraIdentifier.drux8 -> CameraModel2.LeicaDLux8
            CameraIdentifier.m11d -> CameraModel2.LeicaM11D
            CameraIdentifier.SL2 -> CameraModel2.LeicaSL2
            CameraIdentifier.SL2S -> CameraModel2.LeicaSL2S
            CameraIdentifier.Q2Mono -> CameraModel2.LeicaQ2Mono
            CameraIdentifier.Q2 -> CameraModel2.LeicaQ2
            CameraIdentifier.Clux -> CameraModel2.LeicaCLux
            CameraIdentifier.himalia -> CameraModel2.LeicaHimalia
            CameraIdentifier.pierre -> CameraModel2.LeicaPierre
            CameraIdentifier.carpo -> CameraModel2.LeicaCarpo
            CameraIdentifier.thyone -> CameraModel2.LeicaThyone
            CameraIdentifier.iocaste -> CameraModel2.LeicaIocaste
            CameraIdentifier.ananke -> CameraModel2.LeicaAnanke
            CameraIdentifier.eirene -> CameraModel2.LeicaEirene
            CameraIdentifier.dlux7 -> CameraModel2.LeicaDLux7
            CameraIdentifier.vlux5 -> CameraModel2.LeicaVLux5
            CameraIdentifier.pandia -> CameraModel2.LeicaPandia
            else -> CameraModel2.Unknown
        }
    }
}
