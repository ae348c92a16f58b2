package id

/** The camera models that the code names through this package. */
enum class CameraModel2 {
    UNKNOWN,
    LEICA_Q3,
    LEICA_Q3_43,
    LEICA_SL3,
    LEICA_SL3_S,
    LEICA_SOFORT_2,
    LEICA_M11_D;

    companion object {
        /** The model stored under this name; UNKNOWN for a name no longer known. */
        @JvmStatic
        fun fromValue(value: String): CameraModel2 = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}
