/*
 * Models Bluetooth connection failures as a sealed ConnectionError hierarchy. Each subtype is a
 * data class that forwards its ConnectionErrorMessage to the base, where it becomes details.
 * Callers build the message themselves and pick the subtype to name the kind of failure.
 * Data-class equality makes two errors equal when their messages match.
 */
package com.evrerex.connection.bluetooth

import connection.ConnectionError
import app.connection2.ConnectionErrorMessage

/**
 * Because details is final, subtypes cannot replace the message passed in.
 */
sealed class BluetoothConnectionError(final override val details: ConnectionErrorMessage) : ConnectionError {

    data class CharacteristicNotFoundException(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)

    data class BluetoothTimeoutException(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)

    data class DeviceBondingRemovedFromCameraException(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)

    data class BluetoothConnectionFailed(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)

    data class BluetoothException(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)

    data class BluetoothIsOffException(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)

    data class DeviceInWrongModeException(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)

    data class DeviceBondedException(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)

    /**
     * The extra reason code counts in equals and hashCode but is not part of details.
     */
    data class BluetoothScanException(val msg: ConnectionErrorMessage, val reason: Int) :
        BluetoothConnectionError(msg)

    data class BluetoothCameraNotDiscovered(val msg: ConnectionErrorMessage) :
        BluetoothConnectionError(msg)
}
