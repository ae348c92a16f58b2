package app.camera.connection

/** No Bluetooth link to a camera. */
object DisconnectedState : BluetoothLinkState
