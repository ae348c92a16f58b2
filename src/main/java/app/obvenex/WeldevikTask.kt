package app.obvenex

import androidx.fragment.app.y_2
import java.io.IOException

/**
 * Base for a printer task; subclasses supply prepare, sendData and finish, and report failures
 * through setError.
 */
abstract class WeldevikTask(val taskType: Int, val listener: X5.d_2) {
    var active = false
    var errorCode = ERROR_OK
    var errorDetail = 0

    abstract fun prepare()

    @Throws(IOException::class)
    abstract fun sendData(data: ByteArray)

    abstract fun finish()

    /**
     * Returns [ERROR_OK] when the task can run on the device, otherwise an error code.
     */
    fun checkSupport(weldevikInfo: app.weldevik.WeldevikInfo, weldevikClientInfo: A2.ErrorInfo): Int {
        // The capability check depends on the mapped task type; unlisted types go straight to the
        // device-state checks.
        return when (w.q_2.l(taskType)) {
            4, 5 -> {
                if (!weldevikInfo.c()) {
                    e6.a_2.b("NOT_SUPPORTED ERROR " + weldevikInfo.c())
                    ERROR_NOT_SUPPORTED
                } else {
                    val model: String? = weldevikInfo.j
                    val modelKeyword: String? = T6.r0_2.b
                    // Listed models pass outright; any other model passes when no keyword is set,
                    // when it matches the keyword, or when it is FI023.
                    if (!("HM1" == model || "SP-4" == model || "BO-22" == model || "FI019" == model)) {
                        if (modelKeyword != null && (model == null || !Hf.o_2.p(model, modelKeyword, false))) {
                            if (!("FI023" == model)) {
                                ERROR_NOT_SUPPORTED
                            } else ERROR_OK
                        } else ERROR_OK
                    } else ERROR_OK
                }
            }
            6 -> if (!weldevikInfo.b()) {
                e6.a_2.b("NOT_SUPPORTED ERROR  " + weldevikInfo.b())
                ERROR_NOT_SUPPORTED
            } else {
                val model: String? = weldevikInfo.j
                val modelKeyword: String? = T6.r0_2.b
                if (!("HM1" == model || "FI019" == model)) {
                    if (modelKeyword != null && (model == null || !Hf.o_2.p(model, modelKeyword, false))) ERROR_NOT_SUPPORTED else ERROR_OK
                } else ERROR_OK
            }
            7 -> if (!weldevikInfo.a()) {
                e6.a_2.b("NOT_SUPPORTED ERROR  " + weldevikInfo.a())
                ERROR_NOT_SUPPORTED
            } else if ("HM1" == weldevikInfo.j) ERROR_OK else ERROR_NOT_SUPPORTED
            8 -> if (!weldevikInfo.d()) {
                e6.a_2.b("NOT_SUPPORTED ERROR  " + weldevikInfo.d())
                ERROR_NOT_SUPPORTED
            } else {
                val model: String? = weldevikInfo.j
                val modelKeyword: String? = T6.r0_2.b
                if (!("HM1" == model || "FI019" == model)) {
                    if (modelKeyword != null && (model == null || !Hf.o_2.p(model, modelKeyword, false))) ERROR_NOT_SUPPORTED else ERROR_OK
                } else ERROR_OK
            }
            12 -> {
                val imgFmt = weldevikInfo.a
                // Supported only when bit 0x10 of the low byte is set, e.g. 0x30 passes and 0x20
                // fails; a null format is unsupported.
                if (imgFmt != null && (imgFmt.toByte().toLong() and 0x10L) >= 1L) ERROR_OK else ERROR_NOT_SUPPORTED
            }
            else -> ERROR_OK
        }.let { checkStatus ->
            if (checkStatus == ERROR_OK) {
                // Device-state checks run only after the capability check passes, and the first
                // failing one returns ERROR_DEVICE_ERROR. Each !! throws NullPointerException if
                // that field is null.
                if (weldevikInfo.b!! > 0) {
                    return ERROR_DEVICE_ERROR
                }
            }
            // A non-OK status passes through every later step unchanged.
            return checkStatus
                .let {
                    if (checkStatus == ERROR_OK) {
                        // Fails only when the client value is lower: 3 against 4 fails, 4 against
                        // 4 passes.
                        if (weldevikClientInfo.a < weldevikInfo.c!!) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let {
                    if (checkStatus == ERROR_OK) {
                        if (weldevikInfo.d!! > 0) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let {
                    if (checkStatus == ERROR_OK) {
                        if (weldevikInfo.e!! > 0) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let {
                    if (checkStatus == ERROR_OK) {
                        if (weldevikInfo.f!! > 0) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let {
                    if (checkStatus == ERROR_OK) {
                        // Same lower-bound rule as the check against c.
                        if (weldevikClientInfo.b < weldevikInfo.g!!) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let { checkStatus ->
                    if (checkStatus == ERROR_OK) {
                        if (weldevikInfo.h!! > 0) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    checkStatus
                }
                .let { checkStatus ->
                    if (checkStatus == ERROR_OK) {
                        // A mismatch here is logged and reported as not supported rather than as a
                        // device error.
                        return if (!Hf.v_2.g(weldevikInfo.i, T6.r0_2.a, false) &&
                            !Hf.v_2.g(
                                null,
                                T6.r0_2.a,
                                false
                            )
                        ) {
                            e6.a_2.b("NOT_SUPPORTED ERROR " + weldevikInfo.i + " " + T6.r0_2.a)
                            ERROR_NOT_SUPPORTED
                        } else {
                            checkStatus
                        }
                    } else {
                        return checkStatus
                    }
                }
        }
    }

    /**
     * The codes are stored even when tag is null; only the log line depends on the tag.
     */
    open fun setError(tag: String?, errCode: Int, errDetail: Int) {
        errorCode = errCode
        errorDetail = errDetail
        if (tag != null) e6.a_2.a(
            "Task [" + y_2.o(
                taskType
            ).toString() + "] Error: " + Re.f_2.z(
                errCode
            ) + " " + y_2.v(errDetail).toString() + " " + tag
        )
    }

    open fun logStart() {
        e6.a_2.b("------Task[" + y_2.o(taskType)
                .toString() + "] Started----------")
    }

    fun notifyStart() {
        val command = Z5.b_2(2, 4)
        listener.b(command)
    }

    fun notifyEnd() {
        // Start and end notifications differ only in the first command argument.
        val command = Z5.b_2(3, 4)
        listener.b(command)
    }

    companion object {
        const val ERROR_OK = 1
        const val ERROR_NOT_SUPPORTED = 8
        const val ERROR_DEVICE_ERROR = 9
    }
}
