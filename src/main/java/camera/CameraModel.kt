package camera

/**
 * The camera models the app knows. The order is the one that app.util2.CameraInfoMapper's
 * cameraName and familyName read by ordinal.
 */
enum class CameraModel {
    UNKNOWN,
    LEICA_LEDA,
    LEICA_S3,
    LEICA_S,
    LEICA_ELARA,
    LEICA_SL3S,
    LEICA_SL3,
    LEICA_SL2_S,
    LEICA_SL2,
    LEICA_SL,
    LEICA_PANDIA,
    LEICA_M11_D,
    LEICA_M11_P,
    LEICA_M11_M,
    LEICA_M11,
    LEICA_M10_R,
    LEICA_M10_M,
    LEICA_M10_D,
    LEICA_M10_P,
    LEICA_M10,
    LEICA_HIMALIA,
    LEICA_Q343,
    LEICA_Q3,
    LEICA_Q2_M,
    LEICA_Q2,
    LEICA_Q,
    LEICA_PIERRE,
    LEICA_TL2,
    LEICA_TL,
    LEICA_T,
    LEICA_CARPO,
    LEICA_CL,
    LEICA_HELIKE,
    LEICA_DLUX_8,
    LEICA_DLUX_7,
    LEICA_DLUX,
    LEICA_THYONE,
    LEICA_VLUX5,
    LEICA_VLUX,
    LEICA_IOCASTE,
    LEICA_CLUX,
    LEICA_ANANKE,
    LEICA_SOFORT_2,
    LEICA_EIRENE;

    /** The print camera speaks its own Bluetooth protocol; every other model goes through the camera SDK. */
    val brand: app.camera.state.CameraBrand
        get() = if (this == LEICA_SOFORT_2) app.camera.state.CameraBrand.PROPRIETARY else app.camera.state.CameraBrand.LEICA

    fun getType(): app.camera.state.CameraBrand = brand

    fun category(): app.camera.state.CameraBrand = brand

    /** Seconds an advertisement of this model stays fresh while pairing. */
    fun timeoutSeconds(): Int = if (this == EXTENDED_TIMEOUT) 30 else 10

    companion object {
        /** The model whose advertisements are kept 30 s instead of 10 s. */
        @JvmField
        val EXTENDED_TIMEOUT = LEICA_SOFORT_2

        /** The model stored under this name; UNKNOWN for a name no longer known. */
        @JvmStatic
        fun fromValue(value: String): CameraModel = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}
