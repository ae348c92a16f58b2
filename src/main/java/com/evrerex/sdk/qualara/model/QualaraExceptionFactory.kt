package com.evrerex.sdk.qualara.model

import errors.ErrorCodeUnknown
import status.StatusNames

object QualaraExceptionFactory {
    /**
     * The error for a printer task that ended with [status] (the codes StatusNames names), with the
     * printer's own result code as [detail].
     */
    fun create(status: Int, detail: Int): QualaraException = when (status) {
        3 -> QualaraException.SDKNotInitialized
        4 -> QualaraException.ConcurrentRequest
        5 -> QualaraException.ConnectionLost
        10 -> QualaraException.InternalError(ErrorCodeUnknown)
        11 -> QualaraException.OperationTimeout
        else -> QualaraException.GenericError("${StatusNames.errorCodeName(status)} $detail")
    }
}
