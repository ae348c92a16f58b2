/*
 * Turns a free-form camera name into a CameraModel2. resolveModel normalizes the text, then
 * findModel asks a NameLookup catalog for a LookupEntry and maps it one-to-one onto an enum value.
 * A second lookup runs only when the first gives UNKNOWN. The catalog is built once per resolver
 * instance and is its only state.
 */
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
        // Lowercasing runs before the prefix removals so the brand is stripped in any casing.
        // "leica-" is removed before "leica" so the dash goes with it; e.g. "Leica SL3" becomes
        // "leica sl3", then " sl3", then "sl3" once whitespace is filtered.
        val normalized = cameraName
            .lowercase()
            .replace("leica-", "")
            .replace("leica", "")
            .filter { !it.isWhitespace() }

        // If "x-sl3" is not found, the retry uses "sl3". With no dash, substringAfter returns the
        // whole string, so the same lookup simply repeats. The second result is returned even when
        // it is UNKNOWN.
        return findModel(normalized)
            .takeIf { it != CameraModel2.UNKNOWN }
            ?: findModel(normalized.substringAfter("-"))
    }

    private fun findModel(name: String): CameraModel2 {
        // Any entry without a branch here falls to UNKNOWN, which is what triggers the retry in
        // resolveModel.
        return when (catalog.findByName(name)) {
            LookupEntry.M11M -> CameraModel2.LEICA_M11_M
            LookupEntry.M11 -> CameraModel2.LEICA_M11
            LookupEntry.M11P -> CameraModel2.LEICA_M11_P
            LookupEntry.Q3 -> CameraModel2.LEICA_Q3
            LookupEntry.Q343 -> CameraModel2.LEICA_Q343
            LookupEntry.SL3 -> CameraModel2.LEICA_SL3
            LookupEntry.SL3S -> CameraModel2.LEICA_SL3S
            LookupEntry.SOFORT2 -> CameraModel2.LEICA_SOFORT_2
            LookupEntry.LEDA -> CameraModel2.LEICA_LEDA
            LookupEntry.ELARA -> CameraModel2.LEICA_ELARA
            LookupEntry.HELIKE -> CameraModel2.LEICA_HELIKE
            LookupEntry.DLUX8 -> CameraModel2.LEICA_DLUX_8
            LookupEntry.M11D -> CameraModel2.LEICA_M11_D
            LookupEntry.SL2 -> CameraModel2.LEICA_SL2
            LookupEntry.SL2S -> CameraModel2.LEICA_SL2_S
            LookupEntry.Q2M -> CameraModel2.LEICA_Q2_M
            LookupEntry.Q2 -> CameraModel2.LEICA_Q2
            LookupEntry.CLUX -> CameraModel2.LEICA_CLUX
            LookupEntry.HIMALIA -> CameraModel2.LEICA_HIMALIA
            LookupEntry.PIERRE -> CameraModel2.LEICA_PIERRE
            LookupEntry.CARPO -> CameraModel2.LEICA_CARPO
            LookupEntry.THYONE -> CameraModel2.LEICA_THYONE
            LookupEntry.IOCASTE -> CameraModel2.LEICA_IOCASTE
            LookupEntry.ANANKE -> CameraModel2.LEICA_ANANKE
            LookupEntry.EIRENE -> CameraModel2.LEICA_EIRENE
            LookupEntry.DLUX7 -> CameraModel2.LEICA_DLUX_7
            LookupEntry.VLUX5 -> CameraModel2.LEICA_VLUX5
            LookupEntry.PANDIA -> CameraModel2.LEICA_PANDIA
            else -> CameraModel2.UNKNOWN
        }
    }
}
