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
}
