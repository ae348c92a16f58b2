/*
 * Base for device tasks: a subclass supplies prepare, sendData and finish. This class decides
 * whether the task type may run on the connected device, records error state, and signals task
 * start and end over the shared PrinterConnection. checkSupport maps taskType to a case and
 * applies that case's feature flag and model check. Then, only while the result is still ERROR_OK,
 * it runs a chain of version gates and a manufacturer check, stopping at the first failure.
 * setError stores the code and detail into errorCode and errorDetail.
 */
package app.obvenex

import androidx.fragment.app.InstaxNames
import app.command.TypedCommand
import app.util2.modelName
import app.util2.modelPrefix
import bluetooth.PrinterConnection
import enums.Bytes
import messaging.ErrorInfo
import status.StatusNames
import util.logging.Log2
import java.io.IOException

abstract class WeldevikTask(val taskType: Int, val listener: PrinterConnection) {
    var active = false
    /**
     * Starts as ERROR_OK; setError replaces it together with errorDetail.
     */
    var errorCode = ERROR_OK
    var errorDetail = 0

    abstract fun prepare()

    /**
     * Implementations may throw IOException, which then propagates to whoever called sendData.
     */
    @Throws(IOException::class)
    abstract fun sendData(data: ByteArray)

    abstract fun finish()

    /**
     * Returns [ERROR_OK] when the task can run on the device, otherwise an error code.
     */
    fun checkSupport(weldevikInfo: app.weldevik.WeldevikInfo, weldevikClientInfo: ErrorInfo): Int {
        // Bytes.ordinal(taskType) picks the case, and each case yields ERROR_OK or
        // ERROR_NOT_SUPPORTED; unlisted ordinals go on to the later gates as ERROR_OK.
        return when (Bytes.ordinal(taskType)) {
            4, 5 -> {
                if (!weldevikInfo.isPrintFunctionAvailable()) {
                    Log2.logWarning("NOT_SUPPORTED ERROR " + weldevikInfo.isPrintFunctionAvailable())
                    ERROR_NOT_SUPPORTED
                } else {
                    val model: String? = weldevikInfo.modelNumber
                    val modelKeyword: String? = modelPrefix
                    // The model passes if it is one of these four literals, if modelPrefix is
                    // null, if the model starts with modelPrefix (case-sensitive), or, in this
                    // case only, if it equals FI023. For example, SP-4 passes at once, while a
                    // null model with a non-null modelPrefix fails.
                    if (!("HM1" == model || "SP-4" == model || "BO-22" == model || "FI019" == model)) {
                        if (modelKeyword != null && (model == null || !model.startsWith(modelKeyword, false))) {
                            if (!("FI023" == model)) {
                                ERROR_NOT_SUPPORTED
                            } else ERROR_OK
                        } else ERROR_OK
                    } else ERROR_OK
                }
            }
            6 -> if (!weldevikInfo.isLiveViewAvailable()) {
                Log2.logWarning("NOT_SUPPORTED ERROR  " + weldevikInfo.isLiveViewAvailable())
                ERROR_NOT_SUPPORTED
            } else {
                val model: String? = weldevikInfo.modelNumber
                val modelKeyword: String? = modelPrefix
                // Same prefix rule as the print case, but only HM1 and FI019 are accepted outright
                // and there is no FI023 exception.
                if (!("HM1" == model || "FI019" == model)) {
                    if (modelKeyword != null && (model == null || !model.startsWith(modelKeyword, false))) ERROR_NOT_SUPPORTED else ERROR_OK
                } else ERROR_OK
            }
            // Frame setting passes for model HM1 alone, whatever modelPrefix holds.
            7 -> if (!weldevikInfo.isFrameSetAvailable()) {
                Log2.logWarning("NOT_SUPPORTED ERROR  " + weldevikInfo.isFrameSetAvailable())
                ERROR_NOT_SUPPORTED
            } else if ("HM1" == weldevikInfo.modelNumber) ERROR_OK else ERROR_NOT_SUPPORTED
            8 -> if (!weldevikInfo.isUrlUploadAvailable()) {
                Log2.logWarning("NOT_SUPPORTED ERROR  " + weldevikInfo.isUrlUploadAvailable())
                ERROR_NOT_SUPPORTED
            } else {
                val model: String? = weldevikInfo.modelNumber
                val modelKeyword: String? = modelPrefix
                // Identical model rule to the live view case.
                if (!("HM1" == model || "FI019" == model)) {
                    if (modelKeyword != null && (model == null || !model.startsWith(modelKeyword, false))) ERROR_NOT_SUPPORTED else ERROR_OK
                } else ERROR_OK
            }
            12 -> {
                val imgFmt = weldevikInfo.supportFuncInfo
                // Only bit 0x10 of supportFuncInfo after toByte is tested: 0x13 gives 0x10 and
                // ERROR_OK, 0x0F gives 0 and ERROR_NOT_SUPPORTED, and a null value also fails.
                if (imgFmt != null && (imgFmt.toByte().toLong() and 0x10L) >= 1L) ERROR_OK else ERROR_NOT_SUPPORTED
            }
            else -> ERROR_OK
        }.let { checkStatus ->
            if (checkStatus == ERROR_OK) {
                // let is inline, so each return in these blocks leaves checkSupport directly with
                // ERROR_DEVICE_ERROR. The gates run only while the result is ERROR_OK, in this
                // order, and the first that trips decides. Each !! then requires that device
                // version field to be non-null, or a NullPointerException is thrown.
                if (weldevikInfo.deviceInfoVersion!! > 0) {
                    return ERROR_DEVICE_ERROR
                }
            }
            return checkStatus
                .let {
                    if (checkStatus == ERROR_OK) {
                        // Fails when the device's image info version is newer than the client's:
                        // client 1 against device 2 fails, while equal versions pass.
                        if (weldevikClientInfo.supportImgInfoVersion < weldevikInfo.supportImgInfoVersion!!) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let {
                    if (checkStatus == ERROR_OK) {
                        // Battery, printer function, printer history and camera history versions
                        // must each be 0 or less to pass.
                        if (weldevikInfo.batteryInfoVersion!! > 0) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let {
                    if (checkStatus == ERROR_OK) {
                        if (weldevikInfo.printerFuncInfoVersion!! > 0) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let {
                    if (checkStatus == ERROR_OK) {
                        if (weldevikInfo.printerHistoryInfoVersion!! > 0) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let {
                    if (checkStatus == ERROR_OK) {
                        // Same client-versus-device comparison, applied to the camera function
                        // versions.
                        if (weldevikClientInfo.cameraFuncInfoVersion < weldevikInfo.cameraFuncInfoVersion!!) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    it
                }
                .let { checkStatus ->
                    if (checkStatus == ERROR_OK) {
                        if (weldevikInfo.cameraHistoryInfoVersion!! > 0) {
                            return ERROR_DEVICE_ERROR
                        }
                    }
                    checkStatus
                }
                .let { checkStatus ->
                    if (checkStatus == ERROR_OK) {
                        // Passes when manufacturerName equals modelName case-sensitively, or when
                        // modelName is null, because equals on a null receiver is true only for a
                        // null argument. Otherwise it logs a warning and returns
                        // ERROR_NOT_SUPPORTED.
                        return if (!weldevikInfo.manufacturerName.equals(modelName, false) &&
                            !(null as String?).equals(
                                modelName,
                                false
                            )
                        ) {
                            Log2.logWarning("NOT_SUPPORTED ERROR " + weldevikInfo.manufacturerName + " " + modelName)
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
     * Always overwrites errorCode and errorDetail, but logs only for a non-null tag, so passing
     * null records the error without logging.
     */
    open fun setError(tag: String?, errCode: Int, errDetail: Int) {
        errorCode = errCode
        errorDetail = errDetail
        if (tag != null) Log2.logError(
            "Task [" + InstaxNames.taskName(
                taskType
            ) + "] Error: " + StatusNames.errorCodeName(
                errCode
            ) + " " + InstaxNames.weldevikErrorName(errDetail) + " " + tag
        )
    }

    open fun logStart() {
        Log2.logWarning("------Task[" + InstaxNames.taskName(taskType) + "] Started----------")
    }

    /**
     * Sends TypedCommand(2, 4) through listener; notifyEnd sends TypedCommand(3, 4) the same way.
     */
    fun notifyStart() {
        val command = TypedCommand(2, 4)
        listener.send(command)
    }

    fun notifyEnd() {
        val command = TypedCommand(3, 4)
        listener.send(command)
    }

    companion object {
        /**
         * checkSupport returns only one of these three values.
         */
        const val ERROR_OK = 1
        const val ERROR_NOT_SUPPORTED = 8
        const val ERROR_DEVICE_ERROR = 9
    }
}
