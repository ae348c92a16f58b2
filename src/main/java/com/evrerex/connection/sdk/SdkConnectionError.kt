/*
 * Groups SDK connection failures into a sealed ConnectionError hierarchy: firmware too new or too
 * old, failed or timed-out connections, and media indexing faults. Each data class passes its
 * message to the base as details, so a when expression over SdkConnectionError must cover all five
 * subtypes.
 */
package com.evrerex.connection.sdk

import connection.ConnectionError
import app.connection2.ConnectionErrorMessage

sealed class SdkConnectionError(final override val details: ConnectionErrorMessage) : ConnectionError {

    data class FirmwareTooNewException(val msg: ConnectionErrorMessage) :
        SdkConnectionError(msg)

    data class FirmwareTooOldException(val msg: ConnectionErrorMessage) :
        SdkConnectionError(msg)

    data class SdkConnectionFailed(val msg: ConnectionErrorMessage) :
        SdkConnectionError(msg)

    data class SdkTimeoutException(val msg: ConnectionErrorMessage) :
        SdkConnectionError(msg)

    data class MediaIndexingFaultyException(val msg: ConnectionErrorMessage) :
        SdkConnectionError(msg)
}
