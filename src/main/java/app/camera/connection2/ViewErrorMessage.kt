/*
 * Pairs a connection error with integer name and information values and an optional recovery
 * value.
 */
package app.camera.connection2

import connection.ConnectionError

data class ViewErrorMessage(
    val error: ConnectionError,
    val errorName: Int,
    val errorInformation: Int,
    val recoveryInformation: Int?,
)
