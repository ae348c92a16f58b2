package app.camera.connection

/** The Bluetooth link's state, as CameraConnectionController keeps it. */
interface BluetoothLinkState
