/*
 * Maps a camera name string to a CameraModel in two steps. First a NameLookup finds the
 * LookupEntry with that name, then a private extension translates that entry one-to-one into a
 * CameraModel constant. A name the lookup does not find gives null, and CameraModelDeserializer
 * passes that on as a missing model. The resolver holds no state beyond the injected lookup.
 */
package com.evrerex.firmwaredownload.model

import camera.CameraModel
import app.lookup.LookupEntry
import app.lookup.NameLookup

/**
 * The lookup is a constructor parameter with a default, so a caller or test can supply its own
 * NameLookup.
 */
class CameraModelResolver(
    private val obfuscatedCameraResolver: NameLookup = NameLookup()
) {

    /**
     * Returns null only when findByName returns null, because every found entry maps to a non-null
     * model.
     */
    fun resolve(clearName: String): CameraModel? {
        return obfuscatedCameraResolver.findByName(clearName)?.toCameraModel()
    }

    /**
     * The when is an expression with no else branch, so it must cover every LookupEntry. Adding an
     * entry without a branch here stops compilation, which keeps the mapping complete.
     */
    private fun LookupEntry.toCameraModel(): CameraModel {
        return when (this) {
            LookupEntry.S -> CameraModel.LEICA_S
            LookupEntry.S3 -> CameraModel.LEICA_S3
            LookupEntry.SL -> CameraModel.LEICA_SL
            LookupEntry.SL2 -> CameraModel.LEICA_SL2
            LookupEntry.SL2S -> CameraModel.LEICA_SL2_S
            LookupEntry.M10 -> CameraModel.LEICA_M10
            LookupEntry.M10P -> CameraModel.LEICA_M10_P
            LookupEntry.M10D -> CameraModel.LEICA_M10_D
            LookupEntry.M10M -> CameraModel.LEICA_M10_M
            LookupEntry.M10R -> CameraModel.LEICA_M10_R
            LookupEntry.M11 -> CameraModel.LEICA_M11
            LookupEntry.M11M -> CameraModel.LEICA_M11_M
            LookupEntry.M11P -> CameraModel.LEICA_M11_P
            LookupEntry.M11D -> CameraModel.LEICA_M11_D
            LookupEntry.PANDIA -> CameraModel.LEICA_PANDIA
            LookupEntry.Q -> CameraModel.LEICA_Q
            LookupEntry.Q2 -> CameraModel.LEICA_Q2
            LookupEntry.Q2M -> CameraModel.LEICA_Q2_M
            LookupEntry.Q3 -> CameraModel.LEICA_Q3
            LookupEntry.Q343 -> CameraModel.LEICA_Q343
            LookupEntry.T -> CameraModel.LEICA_T
            LookupEntry.TL -> CameraModel.LEICA_TL
            LookupEntry.TL2 -> CameraModel.LEICA_TL2
            LookupEntry.CL -> CameraModel.LEICA_CL
            LookupEntry.DLUX -> CameraModel.LEICA_DLUX
            LookupEntry.DLUX7 -> CameraModel.LEICA_DLUX_7
            LookupEntry.DLUX8 -> CameraModel.LEICA_DLUX_8
            LookupEntry.VLUX -> CameraModel.LEICA_VLUX
            LookupEntry.VLUX5 -> CameraModel.LEICA_VLUX5
            LookupEntry.CLUX -> CameraModel.LEICA_CLUX
            LookupEntry.SL3 -> CameraModel.LEICA_SL3
            LookupEntry.SOFORT2 -> CameraModel.LEICA_SOFORT_2
            LookupEntry.SL3S -> CameraModel.LEICA_SL3S
            LookupEntry.LEDA -> CameraModel.LEICA_LEDA
            LookupEntry.ELARA -> CameraModel.LEICA_ELARA
            LookupEntry.HIMALIA -> CameraModel.LEICA_HIMALIA
            LookupEntry.PIERRE -> CameraModel.LEICA_PIERRE
            LookupEntry.CARPO -> CameraModel.LEICA_CARPO
            LookupEntry.HELIKE -> CameraModel.LEICA_HELIKE
            LookupEntry.THYONE -> CameraModel.LEICA_THYONE
            LookupEntry.IOCASTE -> CameraModel.LEICA_IOCASTE
            LookupEntry.ANANKE -> CameraModel.LEICA_ANANKE
            LookupEntry.EIRENE -> CameraModel.LEICA_EIRENE
        }
    }
}
