/*
 * Defines two fixed connection failures as singleton objects, each holding a prebuilt
 * ConnectionErrorMessage that the sealed base exposes as details, so callers can match on them
 * exhaustively.
 */
package com.evrerex.connection

import com.evrerex.oneleicaapp.R
import connection.ConnectionError
import app.connection2.ConnectionErrorMessage

sealed class GenericConnectionError(final override val details: ConnectionErrorMessage) : ConnectionError {
    data object VpnDetected : GenericConnectionError(
        ConnectionErrorMessage(
            R.string.connection_error_vpn_title,
            R.string.connection_error_vpn_desc,
            null
        )
    )

    /**
     * Unlike VpnDetected, this message is built from literal integer IDs rather than R references,
     * so resource renames do not reach it.
     */
    data object ConnectionCancelled : GenericConnectionError(
        ConnectionErrorMessage(
            2132017616,
            2132017371,
            null
        )
    )
}
