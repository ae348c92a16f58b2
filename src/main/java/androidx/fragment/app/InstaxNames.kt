package androidx.fragment.app

/**
 * Log labels of the printer's task types, service ids and result codes.
 */
object InstaxNames {
    @JvmStatic
    fun taskName(taskType: Int): String = "TASK_$taskType"

    @JvmStatic
    fun serviceName(serviceId: Int): String = "SID_$serviceId"

    @JvmStatic
    fun weldevikErrorName(code: Int): String = if (code == 1) "OK" else "RESULT_$code"

    /** File suffix of a photo of the given type (2 JPEG, 3 PNG). */
    @JvmStatic
    fun imageSuffix(imageType: Int): String = when (imageType) {
        2 -> ".jpg"
        3 -> ".png"
        else -> ".bin"
    }

    /** File suffix of a sound clip of the given type (2 WAVE, else AAC). */
    @JvmStatic
    fun audioSuffix(audioType: Int): String = if (audioType == 2) ".wav" else ".aac"
}
